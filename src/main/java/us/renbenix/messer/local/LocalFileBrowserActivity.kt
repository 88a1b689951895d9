/*
 * Browses the app's private data directory, the parent of filesDir, as a list, and sends tapped
 * files to a viewer chosen by their name's ending. Images go to ImageBrowserActivity, .db files to
 * DbActivity, and .xml or .txt files to LocalFileReadActivity. Every directory shown is pushed
 * onto mLastPathStack, so back press walks back through visited directories before leaving. The
 * ListView's tag holds the directory on screen, and the "last level" row uses it to move to the
 * parent. That row is hidden at the root.
 */
package us.renbenix.messer.local

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import us.renbenix.messer.R
import us.renbenix.messer.db.DbActivity
import us.renbenix.messer.image.ImageBrowserActivity
import java.io.File
import java.util.LinkedList

class LocalFileBrowserActivity : AppCompatActivity(), AdapterView.OnItemClickListener {


    /**
     * Holds the absolute paths of shown directories with the most recent on top, and the top entry
     * is the one on screen.
     */
    private val mLastPathStack: LinkedList<String> by lazy {
        LinkedList<String>()
    }

    private val mAdapter: PathListAdapter by lazy {
        PathListAdapter()
    }

    /**
     * Set in onCreate before the first showDirectory, because isRootDir dereferences it.
     */
    private var rootDir: File? = null
    private var currentDir: File? = null

    fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.file_browser)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    }

    fun showDirectory(dir: File) {
        // Going up to a parent also pushes, so back press retraces that step too.
        mLastPathStack.push(dir.absolutePath)
        findViewById<TextView>(R.id.current_path).setText(dir.absolutePath)

        val subFiles = dir.listFiles()
        val pathList: ArrayList<PathData> = ArrayList()
        val isRootDir = isRootDir(dir)
        findViewById<RelativeLayout>(R.id.last_level_layout).visibility = if (isRootDir) View.GONE else View.VISIBLE

        subFiles.forEach {
            pathList.add(PathData("" + it.name!!, it))
        }

        mAdapter.updateItems(pathList)
        // Records the shown directory for the parent row's click handler.
        findViewById<ListView>(R.id.path_list).tag = dir
    }

    override fun onBackPressed() {
        // A size of one means only the current directory remains. For example, with [/b, /a] on
        // the stack, back press pops /b, pops /a and re-pushes it, leaving [/a].
        if (mLastPathStack.size > 1) {
            // Drop the current path; showDirectory pushes the previous one again
            mLastPathStack.pop()
            showDirectory(File(mLastPathStack.pop()))
        } else {
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_local_file_browser)

        setupToolbar()

        findViewById<RelativeLayout>(R.id.last_level_layout).setOnClickListener {
            // The tag is a File only after showDirectory has run.
            if (findViewById<ListView>(R.id.path_list).tag is File) {
                val currentDir = findViewById<ListView>(R.id.path_list).tag as File
                val parentDir = currentDir.parentFile
                showDirectory(parentDir)
            }
        }
        findViewById<ListView>(R.id.path_list).adapter = mAdapter
        findViewById<ListView>(R.id.path_list).onItemClickListener = this
        // The parent of filesDir is the app's private data directory.
        rootDir = filesDir.parentFile
        currentDir = rootDir
        showDirectory(rootDir!!)

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var entry = mAdapter!!.getItem(position)
        var file = entry!!.path
        if (file.isDirectory) {
            entry = mAdapter!!.getItem(position)
            showDirectory(entry!!.path)
        } else {
            val fileName = file.name!!
            // The check is a case-sensitive suffix match without a dot, so photo.PNG opens nothing
            // while a name ending in "xpng" counts as an image. Other files are ignored.
            if (fileName.endsWith("png") || fileName.endsWith("jpg")) {
                ImageBrowserActivity.start(this, file.absolutePath)
            } else if (fileName.endsWith("db")) {
                DbActivity.start(this, file.absolutePath)
            } else if (fileName.endsWith("xml") || fileName.endsWith("txt")) {
                LocalFileReadActivity.start(this, file.absolutePath)
            }
        }
    }



    fun isRootDir(file: File?): Boolean {
        // Compares paths ignoring case.
        return file != null && file.absolutePath.equals(rootDir!!.absolutePath, true)
    }


    private inner class PathListAdapter : BaseAdapter() {
        private val mData: ArrayList<PathData> by lazy {
            ArrayList<PathData>()
        }

        override fun getCount(): Int {
            return mData.size
        }

        override fun getItem(position: Int): PathData? {
            // Out-of-range positions give null instead of throwing.
            return if (position < mData.size) mData.get(position) else null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        public fun updateItems(d: ArrayList<PathData>?) {
            // A null list leaves the current items shown.
            if (d == null) {
                return
            }
            mData.clear()
            mData.addAll(d)
            notifyDataSetChanged()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            var view: View?
            var viewHolder: ViewHolder
            // Recycled rows reuse the ViewHolder kept in their tag, which skips inflation and view
            // lookups.
            if (convertView == null) {
                view = layoutInflater.inflate(R.layout.adapter_path_item, parent, false)
                viewHolder = ViewHolder()
                viewHolder.nameView = view!!.findViewById<View>(R.id.tv_options_save_path) as TextView
                viewHolder.iconView = view.findViewById<View>(R.id.icon) as View
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = view.tag as ViewHolder
            }
            var entry = getItem(position)
            viewHolder.nameView!!.text = entry!!.name
            // INVISIBLE keeps the icon's space so that file and directory names line up.
            viewHolder.iconView!!.visibility = if (entry.path.isDirectory) View.VISIBLE else View.INVISIBLE

            return view
        }

    }
    /**
     * The name is the text shown, and the path decides between directory navigation and opening a
     * viewer.
     */
    private data class PathData(val name: String, val path: File)
    private inner class ViewHolder {
        var nameView: TextView? = null
        var iconView: View? = null
    }
}
