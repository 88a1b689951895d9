package us.renbenix.messer.db

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import us.renbenix.messer.R

class DbActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fragments take their data as constructor arguments and cannot be restored, so a
        // recreated activity starts again from the table list.
        super.onCreate(null)
        setContentView(R.layout.db_layout)

        val fragmentManager = supportFragmentManager
        // The path stored by start() under "readPath"; it becomes the database name opened by
        // DbTableFragment.
        val readPath = intent.getStringExtra("readPath")

        val dbTableFragment = DbTableFragment(readPath)
        // Added rather than replaced, because table detail fragments are later stacked over it in
        // the same container.
        fragmentManager.beginTransaction().add(R.id.content, dbTableFragment).commit()

    }

    companion object {
        /**
         * Uses the "readPath" key that onCreate reads back.
         */
        fun start(context: Context, readPath: String) {
            val intent = Intent(context, DbActivity::class.java)
            intent.putExtra("readPath", readPath)
            context.startActivity(intent)
        }
    }
}
