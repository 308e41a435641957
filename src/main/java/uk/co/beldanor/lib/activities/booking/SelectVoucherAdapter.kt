/*
 * Shows a list of vouchers as rows, each with a radio button, a title and a message. Only the row
 * at the position given at construction is checked. Clicking a row's radio button passes that
 * row's position to the supplied listener. The adapter keeps no selection state of its own, so the
 * checked row never changes after construction.
 */
package uk.co.beldanor.lib.activities.booking

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import uk.co.beldanor.lib.R
import uk.co.beldanor.lib.db.entities.Voucher

class SelectVoucherAdapter(val list: ArrayList<Voucher>, val context: Context, val selectedPosition: Int, val selectVoucherChangedListener: SelectVoucherChangedListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_select_voucher, parent, false)

        return SelectVoucherAdapter.SelectVoucherViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as SelectVoucherAdapter.SelectVoucherViewHolder
            val voucher = list[position]

            // The row is compared against a fixed constructor value, so a value of -1 leaves every
            // row unchecked.
            viewHolder.radioButton.isChecked = position == selectedPosition
            // The position is captured when the row is bound, so the listener receives the row's
            // position at bind time.
            viewHolder.radioButton.setOnClickListener(View.OnClickListener {
                selectVoucherChangedListener.onValueChanged(position)
            })
            viewHolder.textVoucherTitle.text = voucher.title
            viewHolder.textVoucherDescription.text = voucher.message
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up the three child views once for each inflated row, so rebinding a recycled row
     * reuses them.
     */
    class SelectVoucherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val textVoucherTitle: TextView = itemView.findViewById(R.id.text_voucher_title)
        val textVoucherDescription: TextView = itemView.findViewById(R.id.text_voucher_description)
        val radioButton: RadioButton = itemView.findViewById(R.id.rb_voucher)
    }
}
