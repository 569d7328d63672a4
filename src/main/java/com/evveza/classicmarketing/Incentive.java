/*
 * Shows the incentives screen from a fixed layout, titled "Incentives" in small text, with an up
 * arrow in the action bar.
 */
package com.evveza.classicmarketing;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;

/* Activity
*
* <h1>Incentive</h1>
* The Info for the Incentive.
*
* Used to show Incentives information
*
*/
public class Incentive extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incentive);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(Html.fromHtml("<small>" + "Incentives" + "</small>"));
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The home arrow only finishes, setting no result, and returns to whichever screen
                // opened this one. Other menu items fall through to the default handling.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
