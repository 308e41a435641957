/*
 * Shows a bottom sheet from which the user picks a voucher. newInstance stores the voucher list
 * and the currently selected position in the fragment's arguments. onCreateView reads them back,
 * fills the list through SelectVoucherAdapter and sends radio clicks to the hosting activity. That
 * activity must implement SelectVoucherChangedListener or the cast fails. The close icon dismisses
 * the sheet.
 */
package uk.co.beldanor.lib.activities.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.util.ArrayList

import uk.co.beldanor.lib.R
import uk.co.beldanor.lib.activities.base.TopDividerItemDecoration
import uk.co.beldanor.lib.db.entities.Voucher

const val SELECTED_VOUCHER_POSITION = "selected_voucher_position"
const val  VOUCHERS = "vouchers"

class SelectVoucherBottomFragment : BottomSheetDialogFragment() {
    lateinit var recyclerView: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var voucherListAdapter: SelectVoucherAdapter

    /**
     * Stays -1 until onCreateView copies the selected position from the arguments.
     */
    var currentPosition: Int = -1


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_bottom_select_voucher, container, false)
        // If the arguments or this key are missing, the later !! throws, so the fragment has to be
        // created through newInstance.
        val listVouchers = arguments?.getParcelableArrayList<Voucher>(VOUCHERS)
        // Bundle.getInt yields 0 when the key is absent.
        val selectedPosition = arguments?.getInt(SELECTED_VOUCHER_POSITION)


        recyclerView = view.findViewById(R.id.recyclerView)
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(TopDividerItemDecoration(context!!))

        view.findViewById<AppCompatImageView>(R.id.close_iv).setOnClickListener(View.OnClickListener {
            this@SelectVoucherBottomFragment.dismiss()
        })


        // The hosting activity receives the selection callbacks
        voucherListAdapter = SelectVoucherAdapter(list = listVouchers!!, context = context!!, selectedPosition = selectedPosition!!, selectVoucherChangedListener = activity as SelectVoucherChangedListener)
        recyclerView.adapter = voucherListAdapter
        voucherListAdapter.notifyDataSetChanged()
        currentPosition = selectedPosition
        // Turns off nested scrolling for the list, so it does not join the nested scroll handling
        // of the enclosing bottom sheet.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)

        return view
    }

    companion object {
        /**
         * currentPosition becomes the initially checked row; for example, 2 checks the third
         * voucher in values.
         */
        fun newInstance(currentPosition: Int, values: ArrayList<Voucher>): SelectVoucherBottomFragment {
            val args = Bundle()
            val fragment = SelectVoucherBottomFragment()
            args.putParcelableArrayList(VOUCHERS, values)
            args.putInt(SELECTED_VOUCHER_POSITION, currentPosition)
            fragment.arguments = args
            return fragment
        }
    }
}
