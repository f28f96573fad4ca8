/*
 * Shows a single-column RecyclerView list filled by MyAdapter, keyed by the "id" string passed in
 * the fragment's arguments. onCreateView inflates the layout, reads the id, finds ll_main and then
 * calls getData, so getData depends on both of those being set first.
 */
package com.zenroro.locket.photo.frame.couple.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.adapter.MyAdapter;
import com.zenroro.locket.photo.frame.couple.common.Share;

public class CommonFragment extends Fragment {
    private RecyclerView ll_main;
    private String title;
    public String id;

    private void findView(View view) {
        this.ll_main = view.findViewById(R.id.ll_main);
    }

    private void initAction() {
    }

    public CommonFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the shared tab index from Share, not this fragment's own id, which is read later in
        // onCreateView.
        Log.e("id","id"+Share.selected_tab);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        // The arguments bundle must carry a string under "id" before the view is created. The id
        // is read on each view creation and handed to MyAdapter.
        id=getArguments().getString("id");
        findView(view);
        initAction();
        getData();
        return view;
    }


    public void getData() {

        // Span count 1 gives a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        this.ll_main.setLayoutManager(gridLayoutManager);
        MyAdapter my = new MyAdapter(getActivity().getApplicationContext(), id);
        this.ll_main.setAdapter(my);

    }

    public void setTitle(String string) {
        this.title = string;
    }
}
