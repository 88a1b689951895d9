/*
 * Displays the local image file whose path arrives in the readPath extra. start() is the way other
 * screens open it with that extra set.
 */
package us.renbenix.messer.image

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.nostra13.universalimageloader.core.download.ImageDownloader
import us.renbenix.april.view.widget.ImageLoaderView
import us.renbenix.messer.R

class ImageBrowserActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_image_browser)
        val readPath = intent.getStringExtra("readPath")
        val loaderView = findViewById<ImageLoaderView>(R.id.image_loader_view)
        loaderView.setImageUrl(ImageDownloader.Scheme.FILE.wrap(readPath))
    }


    companion object {
        /**
         * onCreate reads the path back under the same readPath key.
         */
        fun start(context: Context, readPath: String) {
            val intent = Intent(context, ImageBrowserActivity::class.java)
            intent.putExtra("readPath", readPath)
            context.startActivity(intent)
        }
    }


}
