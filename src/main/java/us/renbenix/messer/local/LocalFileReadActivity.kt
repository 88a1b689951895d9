/*
 * Shows the full text of a local file whose path comes in the "readPath" intent extra. The start
 * method fills in that extra. onCreate inflates the layout, then sets the toolbar title to the
 * file name and adds a back arrow that closes the screen. It then reads the whole file off the
 * main thread with doAsync and posts the text to read_text through uiThread.
 */
package us.renbenix.messer.local

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import java.io.File
import kotlinx.android.synthetic.main.act_local_file_read.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import us.renbenix.messer.R

class LocalFileReadActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context, readPath: String) {
            val intent = Intent(context, LocalFileReadActivity::class.java)
            intent.putExtra("readPath", readPath)
            context.startActivity(intent)
        }
    }

    fun setupToolbar() {
        val readPath = intent.getStringExtra("readPath")
        // Without the extra, the toolbar keeps the title from the layout.
        if (readPath != null) {
            this.toolbar.title = File(readPath).name
        }
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_local_file_read)
        setupToolbar()
        showFileContent()
    }

    fun showFileContent() {
        doAsync {
            val readPath = intent.getStringExtra("readPath")
            // readText loads the entire file into one string in memory before any of it is shown.
            val text = File(readPath).bufferedReader().readText()
            // Views may only be touched on the main thread, so the text is handed back there.
            uiThread {
                read_text.text = text
            }
        }
    }
}
