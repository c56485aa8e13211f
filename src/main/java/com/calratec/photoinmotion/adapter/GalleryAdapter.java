/*
 * Adapts a list of names to item views that show each name. Tapping an item starts PlayVideo with
 * the folder path and that name as extras.
 */
package com.calratec.photoinmotion.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calratec.photoinmotion.PlayVideo;
import com.calratec.photoinmotion.R;

import java.util.List;

/**
 * One grid item per saved video; a tap plays it in PlayVideo.
 */
public class GalleryAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> names;
    private final String path;

    public GalleryAdapter(Context context, List<String> names, String path) {
        this.context = context;
        this.names = names;
        this.path = path;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are stable only while the list stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view when there is one and inflates item_gallery otherwise.
        View item = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false);
        final String name = names.get(position);
        ((TextView) item.findViewById(R.id.nome)).setText(name);
        // The listener is set again on every bind, so a reused view opens its current name and not
        // the one it showed before.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PlayVideo.class);
                intent.putExtra("path", path);
                intent.putExtra("itemValue", name);
                context.startActivity(intent);
            }
        });
        return item;
    }
}
