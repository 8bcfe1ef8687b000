/*
 * Builds one tab's list: newInstance stores the URL array in the fragment's arguments, and
 * onCreateView reads it back, wraps each trimmed URL in a PageData and hands the list to an
 * ImageAdapter on a vertical RecyclerView.
 */
package com.tallerel.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.dynamic.adapter.ImageAdapter;
import com.tallerel.dynamic.adapter.PageData;

import java.util.ArrayList;
import java.util.List;

/**
 * One trending tab: a card per field of its data row, in order, so the first field gets the big
 * card and the rest small ones.
 */
public class PageFragment extends Fragment {

    public static PageFragment newInstance(String[] urls) {
        PageFragment fragment = new PageFragment();
        // Keeping the URLs in the arguments bundle rather than in a field lets the system rebuild
        // the fragment with the same list after it is recreated.
        Bundle args = new Bundle();
        args.putStringArray("urls", urls);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<PageData> items = new ArrayList<>();
        for (String url : getArguments().getStringArray("urls")) {
            PageData item = new PageData();
            // Trimming drops the spaces around each entry, so " a.jpg" becomes "a.jpg".
            item.url = url.trim();
            items.add(item);
        }
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(new ImageAdapter(items, inflater.getContext()));
        return recyclerView;
    }
}
