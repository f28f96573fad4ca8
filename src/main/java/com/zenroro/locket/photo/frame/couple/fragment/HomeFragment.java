/*
 * Shows a single-column RecyclerView list filled by MyAdapter with the fixed key "Home". The list
 * is set up in onViewCreated, after inflation: it finds ll_main, attaches the layout manager and
 * adapter, then makes the list visible. getInstance records the position both in the static
 * Share.position and in the arguments.
 */
package com.zenroro.locket.photo.frame.couple.fragment;

import android.os.Bundle;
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

public class HomeFragment extends Fragment {
    private RecyclerView ll_main;

    private int position;


    String title;

    public HomeFragment() {
        super();
    }

    public static Fragment getInstance(int position){
    Fragment fragment=new HomeFragment();
    Bundle args=new Bundle();
    // Each getInstance call overwrites Share.position, so it holds the position of the most
    // recently created instance, not necessarily the one on screen.
    Share.position=position;
    args.putInt("position",position);
        fragment.setArguments(args);
        return fragment;
    }



    private void setContentView() {
        ll_main.setVisibility(View.VISIBLE);
    }

    public void getData() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        this.ll_main.setLayoutManager(gridLayoutManager);
        // The key is the fixed string "Home", whereas CommonFragment passes an id taken from its
        // arguments.
        MyAdapter my = new MyAdapter(getActivity().getApplicationContext(), "Home");
        this.ll_main.setAdapter(my);



    }




    public String getTitle() {
        return this.title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_one, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ll_main has to be found before getData runs, because getData uses it directly.
        this.ll_main=view.findViewById(R.id.ll_main);
        getData();
        setContentView();
    }

    public void setTitle(String string) {
        this.title = string;
    }
}
