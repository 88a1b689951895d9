/*
 * Shows the rows of one database table as a grid under the table's name. The column names and row
 * maps come from the creating fragment and go to GridAdapter, and the back button removes this
 * fragment.
 */
package us.renbenix.messer.db

import adapter.GridAdapter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import us.renbenix.messer.R

class DbTableDetailFragment(private val tableName: String, private val nameList: ArrayList<String>, private val resList: List<Map<String, Any>>) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.db_table_detail_layout, container, false)
        view.findViewById<TextView>(R.id.title).setText(tableName)
        // One grid column per table column (at least one: a span count of 0 throws for an empty table)
        view.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = GridLayoutManager(context, maxOf(nameList.size, 1))
        // context!! relies on the fragment being attached, which holds while onCreateView runs.
        view.findViewById<RecyclerView>(R.id.recyclerview).adapter = GridAdapter(context!!, nameList, resList)


        view.findViewById<AppCompatImageView>(R.id.back).setOnClickListener {
            // Only this fragment is removed, so the table list added earlier to the same container
            // shows again.
            activity!!.supportFragmentManager.beginTransaction().remove(this).commit()
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
