/*
 * Page fragment whose layout is named lg_flow_page; the activity tests expect it for flow 15.
 */
package union.game.sdk.login.ui.page;

import com.ss.union.login.sdk.pay.BaseFragment;

/**
 * The page of flow 15.
 */
public class MobilePageFragment extends BaseFragment {

    @Override
    protected String getLayoutName() {
        return "lg_flow_page";
    }
}
