// Stand-in for the MVVM framework's recycler adapter (the managed framework, which binds its items
// source, is not part of this project): a RecyclerView adapter with no item bound.
package mvvmcross.droidx.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public abstract class MvxRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public MvxRecyclerAdapter () {}

	@Override
	public int getItemCount ()
	{
		return 0;
	}

	@Override
	public void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {}
}
