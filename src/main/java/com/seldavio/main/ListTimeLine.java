/*
 * Shows one vehicle's timeline in a vertical RecyclerView, built synchronously while the view is
 * created rather than through a loader. newInstance stores the vehicle id under its own key.
 * initView fetches the entries with TimeLineModel.list for that id, then builds the adapter from
 * the list and the id. onCreateView checks whether the list is empty only after initView, so it
 * swaps in the empty layout only when no entries came back.
 */
package com.seldavio.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.main.timeline.TimeLineAdapter;
import com.seldavio.main.timeline.TimeLineModel;
import com.ixranix.droidcar.R;

import java.util.ArrayList;

public class ListTimeLine extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_ID_VEHICULO = "id_vehiculo";

    public final static String ROW_ID = "row";
    public final static String ID_KEY = "id_key";
    public final static String ID_KEY_POS = "id_key_pos";

    private RecyclerView mRecyclerView;
    private TimeLineAdapter mTimeLineAdapter;

    /**
     * Replaced by setDataListItems each time the view is created, so this initial empty list is
     * never displayed.
     */
    private ArrayList<TimeLineModel> mDataList = new ArrayList<>();

    public static ListTimeLine newInstance(int sectionNumber, long idVehiculo) {
        ListTimeLine fragment = new ListTimeLine();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putLong(ARG_ID_VEHICULO, idVehiculo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewpager_list_timeline, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Declares that the RecyclerView's size does not depend on its contents, letting it skip a
        // relayout when items change.
        mRecyclerView.setHasFixedSize(true);

        LinearLayout empty = (LinearLayout) view.findViewById(R.id.empty_view);

        initView();

        // Checked once per view creation; nothing here toggles the views again later.
        if (mDataList.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The list is fetched before the adapter is built because the adapter receives that list
     * object.
     */
    private void initView() {
        setDataListItems();
        mTimeLineAdapter = new TimeLineAdapter(mDataList, vehicleId());
        mRecyclerView.setAdapter(mTimeLineAdapter);
    }

    private void setDataListItems() {
        mDataList = TimeLineModel.list(getContext(), vehicleId());
    }

    /**
     * Requires the arguments set by newInstance; without them getArguments() returns null.
     */
    private long vehicleId() {
        return getArguments().getLong(ARG_ID_VEHICULO);
    }
}
