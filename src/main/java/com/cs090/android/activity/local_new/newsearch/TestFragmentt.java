/*
 * Inflates the same fragment_test layout as TestFragment and fills its WrapContentListView through
 * NowTasteAdapter with five GridViewData rows. The rows share identical literal arguments and
 * differ from TestFragment's only in the image URL.
 */
package com.cs090.android.activity.local_new.newsearch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs090.android.R;
import com.cs090.android.activity.local_new.EatTuan.WrapContentListView;
import com.cs090.android.activity.local_new.EatTuan.adapter.NowTasteAdapter;
import com.cs090.android.activity.local_new.EatTuan.info.GridViewData;

import java.util.ArrayList;
import java.util.List;

public class TestFragmentt extends Fragment {
    private WrapContentListView listView;
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState
    ) {
        // attachToRoot is false because the Fragment places the returned view in its container
        // itself.
        View view=inflater.inflate(R.layout.fragment_test, container, false);

        listView=(WrapContentListView) view.findViewById(R.id.listview);
        GridViewData data1=new GridViewData("","http://img3.imgtn.bdimg.com/it/u=2395704017,2715571904&fm=11&gp=0.jpg","as","as","as","asd","asdad","asd","asda");
        GridViewData data2=new GridViewData("","http://img3.imgtn.bdimg.com/it/u=2395704017,2715571904&fm=11&gp=0.jpg","as","as","as","asd","asdad","asd","asda");
        GridViewData data3=new GridViewData("","http://img3.imgtn.bdimg.com/it/u=2395704017,2715571904&fm=11&gp=0.jpg","as","as","as","asd","asdad","asd","asda");
        GridViewData data4=new GridViewData("","http://img3.imgtn.bdimg.com/it/u=2395704017,2715571904&fm=11&gp=0.jpg","as","as","as","asd","asdad","asd","asda");
        GridViewData data5=new GridViewData("","http://img3.imgtn.bdimg.com/it/u=2395704017,2715571904&fm=11&gp=0.jpg","as","as","as","asd","asdad","asd","asda");
        // Rows appear in insertion order, data1 to data5.
        List<GridViewData> list=new ArrayList<GridViewData>();
        list.add(data1);
        list.add(data2);
        list.add(data3);
        list.add(data4);
        list.add(data5);
        // The activity from getActivity is the adapter's context. It is available because
        // onCreateView runs while the fragment is attached.
        NowTasteAdapter adapter=new NowTasteAdapter(list,getActivity());
        listView.setAdapter(adapter);
        return view;
    }
}
