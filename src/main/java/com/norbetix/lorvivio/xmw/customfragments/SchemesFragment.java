/*
 * Shows the schemes from a SchemeResponse in two swipeable pagers with dot indicators, and two
 * toggle buttons switch between them. The constructor stores the cart and response and also puts
 * them in the arguments. onCreate reads them back from the arguments and keeps the host activity,
 * then onCreateView inflates the layout and runs inflateScreen, which binds views, wires the
 * buttons and fills both pagers. Material-item schemes go to the first pager, and material-group
 * plus division schemes go to the second, with one page fragment per scheme. showAll(boolean) is
 * the single place that swaps the visible layout and the button highlight.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norbetix.lorvivio.xmw.cart.models.CartObject;
import com.norbetix.lorvivio.xmw.cart.models.SchemeResponse;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;

import net.alexandroid.utils.indicators.IndicatorsView;

@Keep
public class SchemesFragment extends XMWFragment {
    private static String TAG = SchemesFragment.class.getSimpleName();

    private View rootView;
    private XMWActivity activity;
    private ViewPager mViewPager;
    private ViewPager mViewPagerShowAll;
    private Button buttonMaterialScheme;
    private Button buttonShowAll;
    private View layout_material_scheme;
    private View layout_show_all;
    private IndicatorsView mIndicatorsView;
    private IndicatorsView mIndicatorsViewShowAll;
    private CartObject cartObject;
    private SchemeResponse schemeResponse;

    /**
     * putSerializable only accepts Serializable values, so CartObject and SchemeResponse must both
     * implement it; onCreate later overwrites these two fields from the bundle.
     */
    public SchemesFragment(CartObject cartObject, SchemeResponse schemeResponse) {
        this.schemeResponse = schemeResponse;
        this.cartObject = cartObject;
        // Kept in the arguments too, so a screen the system recreates reads them again in onCreate.
        Bundle args = new Bundle();
        args.putSerializable("cartObject", cartObject);
        args.putSerializable("schemeResponse", schemeResponse);
        setArguments(args);
    }

    /**
     * Fragments are re-created by the system through a public no-argument constructor, which
     * restores the saved arguments but not fields.
     */
    public SchemesFragment() {
    }

    /**
     * Each button calls showAll with its own mode, so tapping the button that is already selected
     * only repaints the same state.
     */
    private void handleClicks() {
        buttonMaterialScheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAll(false);
            }
        });
        buttonShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAll(true);
            }
        });
    }

    /**
     * initViews must run first because the other three steps use the fields it assigns.
     * loadSchemes can call showAll(true) after the default showAll(false) in initViews, so an
     * empty material list ends on the show-all view.
     */
    private void inflateScreen(){
        initViews();
        handleClicks();
        loadSchemes();
        loadSchemesShowAll();
    }

    private void initViews() {
        mViewPager = (ViewPager)rootView.findViewById(R.id.viewpager);
        mIndicatorsView = (IndicatorsView) rootView.findViewById(R.id.indicatorsView);
        mViewPagerShowAll = (ViewPager)rootView.findViewById(R.id.viewpagerShowAll);
        mIndicatorsViewShowAll = (IndicatorsView) rootView.findViewById(R.id.indicatorsViewShowAll);
        buttonMaterialScheme = rootView.findViewById(R.id.buttonMaterialScheme);
        buttonShowAll = rootView.findViewById(R.id.buttonShowAll);
        layout_material_scheme = rootView.findViewById(R.id.layout_material_scheme);
        layout_show_all = rootView.findViewById(R.id.layout_show_all);
        mIndicatorsView.setSelectedDrawable(getContext().getResources().getDrawable(R.drawable.tab_indicator_selected));
        mIndicatorsViewShowAll.setSelectedDrawable(getContext().getResources().getDrawable(R.drawable.tab_indicator_selected));
        // The buttons and both layouts must already be assigned above, because showAll touches all
        // four.
        showAll(false); //by default show scheme by materials
    }

    private void loadSchemes(){
        ArrayList<SchemeResponse.Scheme> schemes = new ArrayList<>();
        // A null material-item list is treated like an empty one, and copying into a fresh list
        // gives the adapter its own list.
        if(schemeResponse.getResponse().getSchemeByMaterialItem() != null){
            schemes.addAll(schemeResponse.getResponse().getSchemeByMaterialItem());
        }
        // With no material-item schemes, the material button is hidden and the show-all view is
        // forced on. The return skips the adapter, so mViewPager stays without one.
        if(schemes.isEmpty()){
            buttonMaterialScheme.setVisibility(View.GONE);
            showAll(true);
            return;
        } else {
            // The child fragment manager nests the page fragments under this fragment. The
            // activity is the one captured in onCreate.
            MaterialSchemePagerAdapter pagerAdapter = new MaterialSchemePagerAdapter(getChildFragmentManager(), schemes, cartObject, activity);
            mViewPager.setAdapter(pagerAdapter);
            // ViewPager keeps this many pages alive on each side of the current one, so with 12
            // schemes on page 0, pages 0 to 10 stay created.
            mViewPager.setOffscreenPageLimit(10);
            mIndicatorsView.setViewPager(mViewPager);
            mIndicatorsView.setSmoothTransition(true);
            mIndicatorsView.setIndicatorsClickChangePage(true);
        }
    }

    /**
     * Group schemes come first, then division schemes. For example, 2 group and 3 division schemes
     * give 5 pages: pages 0–1 are group and 2–4 are division.
     */
    private void loadSchemesShowAll(){
        ArrayList<SchemeResponse.Scheme> schemes = new ArrayList<>();
        if(schemeResponse.getResponse().getSchemeByMaterialGroup() != null){
            schemes.addAll(schemeResponse.getResponse().getSchemeByMaterialGroup());
        }
        if(schemeResponse.getResponse().getSchemeByDivision() != null){
            schemes.addAll(schemeResponse.getResponse().getSchemeByDivision());
        }
        // With nothing to show, the show-all button is hidden and no adapter is set on
        // mViewPagerShowAll.
        if(schemes.isEmpty()){
            buttonShowAll.setVisibility(View.GONE);
            return;
        } else {
            buttonShowAll.setVisibility(View.VISIBLE);
        }

        ShowAllSchemePagerAdapter pagerAdapter = new ShowAllSchemePagerAdapter(getChildFragmentManager(), schemes, cartObject);
        mViewPagerShowAll.setAdapter(pagerAdapter);
        mViewPagerShowAll.setOffscreenPageLimit(10);
        mIndicatorsViewShowAll.setViewPager(mViewPagerShowAll);
        mIndicatorsViewShowAll.setSmoothTransition(true);
        mIndicatorsViewShowAll.setIndicatorsClickChangePage(true);
    }

    /**
     * true shows the show-all layout and paints its button as selected, with white text on
     * hyperlinkBlue, while the other button gets black text on light_grey. false is the exact
     * mirror.
     */
    private void showAll(boolean showAll){
        if(showAll){
            layout_show_all.setVisibility(View.VISIBLE);
            layout_material_scheme.setVisibility(View.GONE);

            buttonMaterialScheme.setTextColor(getResources().getColor(R.color.black));
            buttonMaterialScheme.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.light_grey)));

            buttonShowAll.setTextColor(getResources().getColor(R.color.white));
            buttonShowAll.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.hyperlinkBlue)));
        } else {
            layout_show_all.setVisibility(View.GONE);
            layout_material_scheme.setVisibility(View.VISIBLE);

            buttonMaterialScheme.setTextColor(getResources().getColor(R.color.white));
            buttonMaterialScheme.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.hyperlinkBlue)));

            buttonShowAll.setTextColor(getResources().getColor(R.color.black));
            buttonShowAll.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.light_grey)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be an XMWActivity, or this cast throws ClassCastException.
        activity = (XMWActivity)getActivity();
        // These reads require the fragment to have been given the "cartObject" and
        // "schemeResponse" arguments, as the two-argument constructor does.
        cartObject = (CartObject) getArguments().getSerializable("cartObject");
        schemeResponse = (SchemeResponse) getArguments().getSerializable("schemeResponse");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_scheme, container, false);
        // rootView must be assigned before this call, since every findViewById in initViews goes
        // through it.
        inflateScreen();
        return rootView;
    }

    /**
     * Builds one SchemeItemFragment per scheme. FragmentPagerAdapter keeps created pages in the
     * fragment manager and calls getItem only for a position it has not made yet.
     */
    public static class MaterialSchemePagerAdapter extends FragmentPagerAdapter {

        private ArrayList<SchemeResponse.Scheme> schemes;
        private CartObject cartObject;
        private XMWActivity activity;

        public MaterialSchemePagerAdapter(FragmentManager fm, ArrayList<SchemeResponse.Scheme> schemes, CartObject cartObject, XMWActivity activity) {
            super(fm);
            this.schemes = schemes;
            this.cartObject = cartObject;
            this.activity = activity;
        }

        // page fragment for the given position
        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to getCount() - 1, so it always indexes inside the list.
            return new SchemeItemFragment(activity, cartObject, schemes.get(position));
        }

        // page count
        @Override
        public int getCount() {
            return schemes.size();
        }

        // page title
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are zero-based, so the first page is "Page 0".
            return "Page " + position;
        }
    }

    /**
     * Same as the material adapter, except that pages are SchemeItemShowAllFragment instances and
     * no activity is passed.
     */
    public static class ShowAllSchemePagerAdapter extends FragmentPagerAdapter {

        private ArrayList<SchemeResponse.Scheme> schemes;
        private CartObject cartObject;

        public ShowAllSchemePagerAdapter(FragmentManager fm, ArrayList<SchemeResponse.Scheme> schemes, CartObject cartObject) {
            super(fm);
            this.schemes = schemes;
            this.cartObject = cartObject;
        }

        // page fragment for the given position
        @Override
        public Fragment getItem(int position) {
            return new SchemeItemShowAllFragment(cartObject, schemes.get(position));
        }

        // page count
        @Override
        public int getCount() {
            return schemes.size();
        }

        // page title
        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }
    }
}
