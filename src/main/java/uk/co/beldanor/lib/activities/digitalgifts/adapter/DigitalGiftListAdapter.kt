/*
 * Shows each DigitalGiftListItem as one row with its title and description. The list is a plain
 * public field: the activity replaces it and then calls notifyDataSetChanged itself, because
 * setting the field alone does not refresh the view.
 */
package uk.co.beldanor.lib.activities.digitalgifts.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import uk.co.beldanor.lib.R
import uk.co.beldanor.lib.activities.digitalgifts.model.DigitalGiftListItem

class DigitalGiftListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var list: ArrayList<DigitalGiftListItem> = arrayListOf()

    class DigitalGiftListViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val titleTv: TextView = view.findViewById(R.id.text_title)
        val descriptionTv: TextView = view.findViewById(R.id.text_description)
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_digital_gift, parent, false)

        return DigitalGiftListViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates DigitalGiftListViewHolder.
        val item = holder as DigitalGiftListViewHolder
        item.titleTv.text = list[position].title
        item.descriptionTv.text = list[position].description
    }
}
