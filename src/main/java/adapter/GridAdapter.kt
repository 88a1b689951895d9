/*
 * Lays out a table as one flat run of text cells for a RecyclerView, numbered row by row. The
 * first nameList.size positions show the column names, and every later position shows the value
 * from one result map under one column name. Each cell is a bare TextView made in
 * onCreateViewHolder.
 */
package adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView

class GridAdapter(
        private val context: Context, private val nameList: ArrayList<String>, private val resList: List<Map<String, Any?>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // first row holds the column names, the following rows the results
    override fun getItemCount(): Int {
        // An empty nameList gives a count of 0, so the division and modulo in onBindViewHolder are
        // never reached.
        return (resList.size + 1) * nameList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView as TextView
        if (position < nameList.size) {
            itemView.text = "  ${nameList[position]}"
        } else {
            // Example: with 3 names, position 7 maps to column 7 % 3 = 1 and row 7 / 3 - 1 = 1. A
            // map that lacks that column's key makes the cell read "null".
            val headerPos = position % nameList.size
            val rowPos = (position / nameList.size) - 1
            itemView.text = "  ${resList[rowPos][nameList[headerPos]]}"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(TextView(context)) {

        }
    }

}
