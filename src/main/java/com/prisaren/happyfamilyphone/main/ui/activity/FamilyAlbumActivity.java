/*
 * Builds the album screen in onCreate from one intent flag, changeCover. The flag decides the
 * title text, whether the music icon and the tab strip show, and whether the pager holds one
 * fragment or two. It is also passed to the first fragment in its arguments. The fragments go into
 * a GrowUpAdapter on the ViewPager, and the TabLayout is bound to that pager before the tab labels
 * are set from a string array.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.GrowUpAdapter;
import com.prisaren.happyfamilyphone.main.contract.AlbumContract;
import com.prisaren.happyfamilyphone.main.presenter.AlbumPresenterImpl;
import com.prisaren.happyfamilyphone.main.ui.fragment.AISmartAlbumFragment;
import com.prisaren.happyfamilyphone.main.ui.fragment.FamilyAlbumFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Family album: tabs for the photo wall and the smart album, and a music icon for the album's
 * background music. With extra changeCover only the photo wall shows, in cover-picking mode.
 */
@Route(path = "/main/FamilyAlbumActivity")
public class FamilyAlbumActivity extends BaseActivity<AlbumPresenterImpl> implements AlbumContract.AlbumView {

    @Override
    protected void layout() {
        setContentView(R.layout.main_activity_family_album);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        // Defaults to false, so a launch without the extra opens the normal two-tab album.
        boolean changeCover = getIntent().getBooleanExtra("changeCover", false);
        ((TextView) findViewById(R.id.title)).setText(changeCover ? R.string.main_album_change_cover : R.string.main_album_title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View music = findViewById(R.id.iv_more);
        music.setVisibility(changeCover ? View.GONE : View.VISIBLE);
        music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FamilyAlbumActivity.this, AlbumBgMusicActivity.class));
            }
        });
        FamilyAlbumFragment album = new FamilyAlbumFragment();
        Bundle args = new Bundle();
        // Arguments are set before the adapter receives the fragment, so they are already present
        // when the fragment is created and reads changeCover.
        args.putBoolean("changeCover", changeCover);
        album.setArguments(args);
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(album);
        // In cover mode the list has one entry, so adapter.getCount() is 1 and only the first tab
        // label is used.
        if (!changeCover) {
            fragments.add(new AISmartAlbumFragment());
        }
        GrowUpAdapter adapter = new GrowUpAdapter(getSupportFragmentManager());
        adapter.refreshData(fragments);
        ViewPager viewPager = findViewById(R.id.vp_album);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tl_album);
        tabLayout.setVisibility(changeCover ? View.GONE : View.VISIBLE);
        // setupWithViewPager creates one tab per adapter page and takes tab titles from the
        // adapter, so the labels are set after it; labels set earlier would be replaced.
        tabLayout.setupWithViewPager(viewPager);
        // The array needs at least as many entries as there are pages, two in normal mode, or
        // tabs[i] throws ArrayIndexOutOfBoundsException.
        String[] tabs = getResources().getStringArray(R.array.main_album_tab);
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setText(tabs[i]);
            }
        }
    }

    @Override
    protected AlbumPresenterImpl createPresenter() {
        return new AlbumPresenterImpl();
    }

    @Override
    protected void destroy() {
    }
}
