// Stand-in for the MVVM framework's recycler view holder (the managed framework is not part of this
// project): a RecyclerView.ViewHolder with the constructor the peers call.
package mvvmcross.droidx.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MvxRecyclerViewHolder extends RecyclerView.ViewHolder {
	public MvxRecyclerViewHolder (View itemView)
	{
		super (itemView);
	}
}
