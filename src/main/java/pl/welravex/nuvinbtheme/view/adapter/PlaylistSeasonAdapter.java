/*
 * Lists season numbers and marks two of them: the current season, shown with transparent text in
 * place of the plain label, and the selected season, which shows an indicator image. The
 * constructor turns the 1-based season numbers into 0-based row positions, so seasons 1 to 3 with
 * current season 2 highlight row 1. A click on a label makes that row current, rebinds all rows
 * and reports the 1-based season to the listener.
 */
package pl.welravex.nuvinbtheme.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.view.widget.TransparentTextView;

public class PlaylistSeasonAdapter extends RecyclerView.Adapter<PlaylistSeasonAdapter.PlaylistSeasonViewHolder> {

    private List<Integer> mItems;
    /**
     * 0-based row index of the current season; clicks change it.
     */
    private int currentMovieSeason;
    /**
     * 0-based row index of the row with the indicator; only the constructor sets it.
     */
    private int selectedMovieSeason;
    private final IOnSeasonClickListener mListener;

    public PlaylistSeasonAdapter(List<Integer> items, int currentMovieSeason, int selectedMovieSeason, IOnSeasonClickListener listener) {
        if (items == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }
        mItems = items;
        // E.g. season 1 becomes row 0; a season of 0 gives -1, which matches no row.
        this.currentMovieSeason = currentMovieSeason - 1;
        this.selectedMovieSeason = selectedMovieSeason - 1;
        mListener = listener;
    }

    @NonNull
    @Override
    public PlaylistSeasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nb_playlist_season_item, parent, false);
        return new PlaylistSeasonViewHolder(itemView, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistSeasonViewHolder holder, int position) {
        // Both views get the same text; setCurrentMovieView makes exactly one of them visible.
        holder.mName.setText(mItems.get(position).toString());
        holder.mNameTransparent.setText(mItems.get(position).toString());
        setCurrentMovieView(holder, position);
        setSelectedMovieView(holder, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    class PlaylistSeasonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final IOnSeasonClickListener mListener;
        final View mView;
        final TextView mName;
        final TransparentTextView mNameTransparent;
        final ImageView mCurrentSeasonImageView;

        PlaylistSeasonViewHolder(View view, IOnSeasonClickListener listener) {
            super(view);
            mListener = listener;
            mView = view.findViewById(R.id.nb_playlist_season_item_view);
            mName = view.findViewById(R.id.nb_playlist_season_item_text);
            mNameTransparent = view.findViewById(R.id.nb_playlist_season_item_text_transparent);
            mCurrentSeasonImageView = view.findViewById(R.id.nb_playlist_current_season);
            // Only the plain label listens for clicks, and it is GONE on the current row, so
            // clicks reach only the other rows.
            mName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // notifyDataSetChanged rebinds every row so the old and new current entries swap
            // views. The listener gets the 1-based season. A click while the position is
            // NO_POSITION is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            currentMovieSeason = getAdapterPosition();
            notifyDataSetChanged();
            mListener.onSeasonClick(currentMovieSeason + 1);
        }
    }

    private void setSelectedMovieView(PlaylistSeasonViewHolder holder, int position) {
        // GONE rather than INVISIBLE, so rows without the indicator do not keep its space.
        if (selectedMovieSeason == position) {
            holder.mCurrentSeasonImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mCurrentSeasonImageView.setVisibility(View.GONE);
        }
    }

    private void setCurrentMovieView(PlaylistSeasonViewHolder holder, int position) {
        if (currentMovieSeason == position) {
            holder.mNameTransparent.setVisibility(View.VISIBLE);
            holder.mName.setVisibility(View.GONE);
        } else {
            holder.mNameTransparent.setVisibility(View.GONE);
            holder.mName.setVisibility(View.VISIBLE);
        }
    }

    interface IOnSeasonClickListener {
        void onSeasonClick(int movieSeason);
    }
}
