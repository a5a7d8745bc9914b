/*
 * Looks up the song row's child views once, at construction, so binding a recycled row sets its
 * text and images without calling findViewById again.
 */
package com.tortavo.gaana.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gaana.tamilsongs.R;
import com.tortavo.library.controls.CrossFadeImageView;

/**
 * Holds the views of a view_item_song row.
 */
public class SongItemViewHolder extends RecyclerView.ViewHolder {
    public View mView;
    public CrossFadeImageView imgProductIcon;
    public TextView songName;
    public TextView albumName;
    public ImageView imgBtnAddFav;

    public SongItemViewHolder(View view) {
        super(view);
        mView = view;
        imgProductIcon = view.findViewById(R.id.imgProductIcon);
        songName = view.findViewById(R.id.tvSongName);
        albumName = view.findViewById(R.id.tvAlbumName);
        // The favourite button's layout id is favoriteSongView, a name that does not match the
        // field.
        imgBtnAddFav = view.findViewById(R.id.favoriteSongView);
    }
}
