package com.alverio.kathmandu.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.alverio.core.activity.AbstractTabbedActivity;
import com.alverio.core.application.AbstractApplication;
import com.alverio.core.fragment.FragmentBundleCoupler;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.fragment.BrowserFrag;
import com.alverio.kathmandu.fragment.card.MyCardFrag;
import com.alverio.kathmandu.fragment.login.LoginFrag;
import com.alverio.kathmandu.interfaces.ILoginController;

import java.util.ArrayList;
import java.util.List;

import nz.co.quavazo.R;

/**
 * Tabbed host with four sections: store, card, shop and account. The fragment shown in each tab is
 * chosen from login state, connectivity and any forced fragment identifier passed with the
 * navigation request.
 */
public class MainActivity extends AbstractTabbedActivity implements ILoginController {

    //---------------------------------------------------------
    // Lifecycle
    //---------------------------------------------------------
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setLogo(getResources().getDrawable(R.drawable.logo_actionbar));
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_bg));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Portrait only; the tab layout does not handle rotation.
        lockOrientationToPortrait();
    }

    //---------------------------------------------------------
    // Menu
    //---------------------------------------------------------
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch every time, so login and logout items never both
        // appear. invalidateOptionsMenu after a login change triggers this rebuild.
        menu.clear();
        if (AbstractApplication.app.authManager.isLoggedIn()){
            getMenuInflater().inflate(R.menu.logout_menu, menu);
        }else{
            getMenuInflater().inflate(R.menu.login_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
     boolean result = true;
      switch(item.getItemId()){
          case (android.R.id.home):
              onBackPressed();
              break;
          case(R.id.menu_item_login):
              requestLoginPage();
              break;
          case(R.id.menu_item_logout):
              KMDApplication.app.logout();
              break;
          default:
              result = super.onOptionsItemSelected(item);
              break;
      }
      return result;
    }

    //---------------------------------------------------------
    // Interface implementations
    //---------------------------------------------------------
    public void onLoginStateChange(){
        // Before the pager exists there are no section fragments to refresh or back stack to
        // clear, so a login change is ignored until then.
        if (hasInitPager){
            refreshSectionFragments();
            invalidateOptionsMenu();
            adapter.clearBackStack();
        }
    }

    public void requestRegisterPage(){
        // The tab is selected first, then the register fragment is forced into the account
        // section, the same target as the dashboard's register button.
        getActionBar().setSelectedNavigationItem(KMDApplication.SECTION_ACCOUNT);
        switchFragment(KMDApplication.SECTION_ACCOUNT,new FragmentBundleCoupler(KMDApplication.FRAG_REGISTER,null));
    }

    public void requestLoginPage(){
            //Lets make sure we only switch tabs if we have to
            Integer current_tab = getActionBar().getSelectedNavigationIndex();
            // The card and account tabs may already be showing a login fragment. If so, it is
            // reused in place instead of switching tabs.
            if (current_tab == KMDApplication.SECTION_CARD|| current_tab == KMDApplication.SECTION_ACCOUNT){
                //either for appropriate fragment
                try{
                    LoginFrag login = (LoginFrag) adapter.getItem(current_tab);
                    if (login != null){
                        login.showLogin();
                    }
                }catch (ClassCastException ex){
                    Bundle incomingData = new Bundle();
                    incomingData.putInt(BUNDLE_MENU_INDEX,KMDApplication.SECTION_ACCOUNT);
                    switchFragment(KMDApplication.SECTION_ACCOUNT,new FragmentBundleCoupler(KMDApplication.FRAG_LOGIN_ACCOUNT,incomingData));
                }
            }else{
                // For any other tab, selecting account is enough, because its default fragment
                // when logged out is the login fragment.
                getActionBar().setSelectedNavigationItem(KMDApplication.SECTION_ACCOUNT);
            }
    }

    /**
     * The list order must match getTabLabels, since list position is the tab index. A non-negative
     * newFragIdentifier replaces the default fragment only for the section whose index equals
     * targetMenuIndex.
     */
    protected List<FragmentBundleCoupler> getCurrentFragCouplers(int targetMenuIndex, int newFragIdentifier){
        List<FragmentBundleCoupler> couplers = new ArrayList<FragmentBundleCoupler>();
        couplers.add(getStoreSectionFragCoupler(targetMenuIndex,newFragIdentifier));
        couplers.add(getCardSectionFragCoupler(targetMenuIndex,newFragIdentifier));
        couplers.add(getShopSectionFragCoupler(targetMenuIndex,newFragIdentifier));
        couplers.add(getAccountSectionFragCoupler(targetMenuIndex,newFragIdentifier));
        return couplers;
    }

    private FragmentBundleCoupler getStoreSectionFragCoupler(int targetMenuIndex, int newFragIdentifier){
        boolean isNetAvailable = AbstractApplication.app.hasInternetConnection();
        boolean isUsingStoreLocalData = KMDApplication.app.dataStore.hasValidStoreData();

        Bundle data = new Bundle();
        data.putInt(BUNDLE_MENU_INDEX,KMDApplication.SECTION_STORE);

        if (newFragIdentifier!=-1 && targetMenuIndex ==KMDApplication.SECTION_STORE){ //Check for override request
            return new FragmentBundleCoupler(newFragIdentifier,data);
        }else{
            // Stores can be shown offline as long as there is usable store data, either cached on
            // disk or fetched earlier.
            if (!isNetAvailable && !isUsingStoreLocalData){
                return new FragmentBundleCoupler(KMDApplication.FRAG_OFFLINE_STORES,data);//Offline msg
            }else{
                return new FragmentBundleCoupler(KMDApplication.FRAG_STORES,data); //normal operation
            }
        }
    }

    private FragmentBundleCoupler getCardSectionFragCoupler(int targetMenuIndex, int newFragIdentifier){
        boolean isLoggedIn = AbstractApplication.app.authManager.isLoggedIn();
        boolean isUsingAccountLocalData = KMDApplication.app.dataStore.hasValidCustomerInfo();
        boolean isNetAvailable = AbstractApplication.app.hasInternetConnection();
        Fragment card = adapter == null ? null : adapter.getItem(KMDApplication.SECTION_CARD);
        boolean isShowingCard = card instanceof MyCardFrag && ((MyCardFrag) card).isShowingCard();

        Bundle data = new Bundle();
        data.putInt(BUNDLE_MENU_INDEX,KMDApplication.SECTION_CARD);

        //This handles the case where we've landed on the default screen for this section, and the activity
        //is providing a different section to be shown
        if (newFragIdentifier!=-1 && targetMenuIndex ==KMDApplication.SECTION_CARD){ //Check for override request
            return new FragmentBundleCoupler(newFragIdentifier,data);
        }else{
            // Connectivity is checked before login; with no connection, a card already rendered on
            // this screen stays while the customer info is kept, else the offline message shows.
            if (!isNetAvailable && !(isUsingAccountLocalData && isShowingCard)){
                return new FragmentBundleCoupler(KMDApplication.FRAG_OFFLINE_CARD,data);//Offline msg
            }else if (!isLoggedIn){
                return new FragmentBundleCoupler(KMDApplication.FRAG_LOGIN_CARD,data);//Login only msg
            }else{
                return new FragmentBundleCoupler(KMDApplication.FRAG_MYCARD,data); //normal operation
            }
        }
    }

    private FragmentBundleCoupler getShopSectionFragCoupler(int targetMenuIndex, int newFragIdentifier){
        Bundle data = new Bundle();
        data.putInt(BUNDLE_MENU_INDEX,KMDApplication.SECTION_SHOP);

        //This handles the case where we've landed on the default screen for this section, and the activity
        //is providing a different section to be shown
        if (newFragIdentifier!=-1 && targetMenuIndex ==KMDApplication.SECTION_SHOP){ //Check for override request
            return new FragmentBundleCoupler(newFragIdentifier,data);
        }else{
            return new FragmentBundleCoupler(KMDApplication.FRAG_SHOP,data);
        }
    }

    private FragmentBundleCoupler getAccountSectionFragCoupler(int targetMenuIndex, int newFragIdentifier){
        Bundle data = new Bundle();
        data.putInt(BUNDLE_MENU_INDEX,KMDApplication.SECTION_ACCOUNT);

        boolean isLoggedIn = AbstractApplication.app.authManager.isLoggedIn();
        boolean isNetAvailable = AbstractApplication.app.hasInternetConnection();

        //This handles the case where we've landed on the default screen for this section, and the activity
        //is providing a different section to be shown
        if (newFragIdentifier!=-1 && targetMenuIndex ==KMDApplication.SECTION_ACCOUNT){ //Check for override request
            // This branch and the else branch return the same coupler for the login fragment.
            if (newFragIdentifier==KMDApplication.FRAG_LOGIN_ACCOUNT){//monitor for "Login" request
                return new FragmentBundleCoupler(KMDApplication.FRAG_LOGIN_ACCOUNT,data);
            }else{
                return new FragmentBundleCoupler(newFragIdentifier,data);
            }
        }else{
            // Order matters: offline takes precedence over the login prompt.
            if (!isNetAvailable){
                return new FragmentBundleCoupler(KMDApplication.FRAG_OFFLINE_ACCOUNT,data);//Offline msg
            }else if (!isLoggedIn){
                return new FragmentBundleCoupler(KMDApplication.FRAG_LOGIN_ACCOUNT,data);//Login msg
            }else{
                return new FragmentBundleCoupler(KMDApplication.FRAG_ACCOUNTPAGES,data); //normal operation
            }
        }
    }

    //---------------------------------------------------------
    // Custom navigation
    //---------------------------------------------------------
    public void showWebpage(int targetMenuIndex,String url){
        Bundle data = new Bundle();
        data.putInt(BUNDLE_MENU_INDEX,targetMenuIndex);
        // This assumes the fragment that switchFragment returns for FRAG_BROWSER is a BrowserFrag.
        // The URL is loaded only after the fragment has been put in place.
        BrowserFrag frag = (BrowserFrag) switchFragment(targetMenuIndex, new FragmentBundleCoupler(KMDApplication.FRAG_BROWSER,data));
        frag.load(url);
    }

    //---------------------------------------------------------
    // Tabs
    //---------------------------------------------------------
    protected List<String> getTabLabels(){
        // The order fixes the tab indices, KMDApplication's SECTION_ values, which the coupler
        // methods and the startMainActivity callers rely on.
        ArrayList<String> titleList = new ArrayList<String>();
        titleList.add(getString(R.string.button_store_activity_home));
        titleList.add(getString(R.string.button_card_activity_home));
        titleList.add(getString(R.string.button_shop_activity_home));
        titleList.add(getString(R.string.button_account_activity_home));
        return titleList;
    }
}
