package uk.co.beldanor.lib.activities.patterns;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.beldanor.lib.app.AmberApp;

/**
 * AppCompat activity built around a list: the content view must hold a ListView with the id
 * android.R.id.list, and a tap on a row reaches onListItemClick unless a subclass sets its own
 * item click listener on the list.
 */
public abstract class SherlockFragmentListActivity extends AppCompatActivity {

	private ListView mList;

	private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			onListItemClick((ListView) parent, v, position, id);
		}
	};

	/**
	 * Finds the list each time a content view is set.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mList = (ListView) findViewById(android.R.id.list);
		mList.setOnItemClickListener(mOnItemClickListener);
	}

	public ListView getListView() {
		return mList;
	}

	/**
	 * Called when a row of the list is tapped; does nothing unless overridden.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	protected abstract AmberApp getApp();

	public abstract void showNoInternetConnection();
}
