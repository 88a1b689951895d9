/*
 * Lists the tables of a database file and opens a detail grid for the tapped table. It finds table
 * names by querying sqlite_master when the view is built. Each tap opens the database again, reads
 * all rows of that table through RowMapper and takes the column names from the first row's keys.
 * It then adds a DbTableDetailFragment over this list with a back-stack entry. The back button
 * finishes the whole activity.
 */
package us.renbenix.messer.db

import adapter.NameAdapter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.db.select
import us.renbenix.messer.R

class DbTableFragment(val dbName: String) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.db_table_layout, container, false)
        // Mode 0 is MODE_PRIVATE, and a missing file is created empty rather than failing.
        var dataBase = activity!!.openOrCreateDatabase(dbName, 0, null)
        // Table names are listed in the sqlite_master table
        val tableNames = dataBase!!.select("sqlite_master").whereSimple("type = ?", "table").parseList(TableNameParser())

        view.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recyclerview).adapter = NameAdapter(tableNames, View.OnClickListener { v ->
            val tableName = v.tag as String
            var dataBase = activity!!.openOrCreateDatabase(dbName, 0, null)
            val rows = dataBase.select(tableName).parseList(RowMapper())
            val columnNames = ArrayList<String>()
            // An empty table yields no rows, so columnNames stays empty and the grid falls back to
            // one column.
            if (rows.size > 0) {
                rows[0].keys.forEach { columnNames.add(it) }
            }

            val fragmentManager = activity!!.supportFragmentManager
            val detailFragment = DbTableDetailFragment(tableName, columnNames, rows)
            // The system back press pops this entry, which removes the detail grid and shows the
            // table list again.
            fragmentManager.beginTransaction().add(R.id.content, detailFragment).addToBackStack("table_detail").commit()
        })

        view.findViewById<AppCompatImageView>(R.id.back).setOnClickListener {
            activity!!.finish()
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
