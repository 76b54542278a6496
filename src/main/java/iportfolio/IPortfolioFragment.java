/*
 * Reuses PiaWebFragment's page for iPortfolio: getStartUrl supplies the URL that buildUrl makes.
 * Once the parent's onViewCreated has run, the drawer item is checked and the toolbar is retitled.
 * Both overrides are final.
 */
package iportfolio;

import android.os.Bundle;
import android.view.View;

import app.download.PiaWebFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;

/** The iPortfolio page of the drawer: PiaWebFragment started from the "iPf" flag. */
public class IPortfolioFragment extends PiaWebFragment {

    @Override
    public final String getStartUrl() {
        return buildUrl("iPf");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).checkMenuItem(11);
        toolbar.setTitle(R.string.menu_iPortfolio);
    }
}
