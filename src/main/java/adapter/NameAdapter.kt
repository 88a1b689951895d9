/*
 * Shows a list of strings as rows inflated from db_table_item_layout, with each string written
 * into the row's name view. The same click listener is attached to every row when the row is
 * created.
 */
package adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.db_table_item_layout.view.*
import org.jetbrains.anko.layoutInflater
import us.renbenix.messer.R

class NameAdapter(private val items: List<String>, private var clickListener: View.OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.name.text = items[position]
        // The string is also stored as the row's tag, so the listener can read it from the clicked
        // view. It is set again on every bind because recycled rows keep the tag of their previous
        // item.
        holder.itemView.tag = items[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = parent.context.layoutInflater.inflate(R.layout.db_table_item_layout, parent, false)
        // This is set once per created view rather than per bind, so rebinding does not add more
        // listeners.
        itemView.setOnClickListener(clickListener)

        return ItemHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

}
