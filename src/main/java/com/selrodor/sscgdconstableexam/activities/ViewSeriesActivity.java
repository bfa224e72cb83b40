/*
 * Fills a details screen from string extras sent by the series list: image, title, HTML
 * description, test count, a price line and subscription state. The toolbar also has a bell whose
 * badge is recounted on each resume. The price line is chosen from type and is_discount: free,
 * struck-through discount or plain price. Nothing here changes the extras, so the result sent on
 * leaving carries the same position and flags the screen received, and both the toolbar arrow and
 * the back key go through onBackPressed to send it.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.lazyloading.ImageLoader;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.NotificationHelpPopup;

/**
 * Shows a series' details as the series list hands them in, and opens its tests in
 * ViewSeriesExamsActivityFinished. Back returns result 12 with position, isSubscribed and
 * iscompleted as received.
 */
public class ViewSeriesActivity extends AppCompatActivity {

    /**
     * All twelve are strings copied from the extras; flags such as is_subscribed, is_discount and
     * type are compared as text, not parsed.
     */
    String id, title, image, is_subscribed, totaltest, is_discount, actual_price, price, type,
            description, is_completed, position;
    TextView totalNotification;
    RelativeLayout relativeLayoutNoti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_series);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        Bundle extras = getIntent().getExtras();
        // Without extras every field stays null, and the later calls on type, is_discount and
        // is_subscribed need values, so the caller must always send them.
        if (extras != null) {
            id = extras.getString("id");
            title = extras.getString("title");
            image = extras.getString("image");
            is_subscribed = extras.getString("is_subscribed");
            totaltest = extras.getString("totaltest");
            is_discount = extras.getString("is_discount");
            actual_price = extras.getString("actual_price");
            price = extras.getString("price");
            type = extras.getString("type");
            description = extras.getString("description");
            is_completed = extras.getString("is_completed");
            position = extras.getString("position");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleToolbar = toolbar.findViewById(R.id.titleToolbar);
        totalNotification = toolbar.findViewById(R.id.totalNotification);
        relativeLayoutNoti = toolbar.findViewById(R.id.relativeLayoutNoti);
        titleToolbar.setText(title);
        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This counts all notifications, read or not, so the popup opens whenever any
                // exist; the badge in onResume counts only unread ones.
                if (FreeApps.getAllNotificationsCount(getApplicationContext()) > 0) {
                    new NotificationHelpPopup(ViewSeriesActivity.this).show(relativeLayoutNoti);
                } else {
                    Toast.makeText(getApplicationContext(), "No New Notification !", Toast.LENGTH_LONG).show();
                }
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is in titleToolbar; the bar's own title would repeat the app name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed rather than finish, so the arrow also sends result
                // 12.
                onBackPressed();
            }
        });

        // The image loads on a background thread, and the view shows a grey placeholder until it
        // arrives.
        new ImageLoader(this).DisplayImage(image, (ImageView) findViewById(R.id.imageViewSeries));
        ((TextView) findViewById(R.id.seriesTitle)).setText(title);
        ((TextView) findViewById(R.id.seriesDescription)).setText(Html.fromHtml(description));
        ((TextView) findViewById(R.id.seriesTotalTests)).setText("Total Test : " + totaltest);

        TextView priceTv = findViewById(R.id.seriesPrice);
        // Free takes precedence over any discount: a free series never reads is_discount or
        // actual_price.
        if (type.equalsIgnoreCase("free")) {
            priceTv.setText("Price : Free");
        } else if (is_discount.equalsIgnoreCase("yes")) {
            // The old price is struck through, as in the series list.
            String priceStr = "Price : " + actual_price + " " + price;
            SpannableStringBuilder sb = new SpannableStringBuilder(priceStr);
            // With actual_price 500 and price 299 the text is "Price : 500 299", and indexOf gives
            // 8, so characters 8 to 11 (the 500) are struck through. indexOf takes the first
            // match, which lands on the old price for a numeric value because the "Price : "
            // prefix holds no digits.
            int start = priceStr.indexOf(actual_price);
            sb.setSpan(new StrikethroughSpan(), start, start + actual_price.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTv.setText(sb);
        } else {
            // Without a discount only actual_price is shown, and price goes unused.
            priceTv.setText("Price : " + actual_price);
        }

        ((TextView) findViewById(R.id.seriesSubscribed)).setText(
                is_subscribed.equals("1") ? "Subscribed" : "Not Subscribed");

        // Opens the tests screen with plain startActivity, so nothing changed there comes back
        // into this screen's fields.
        Button viewTests = findViewById(R.id.buttonViewTests);
        viewTests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ViewSeriesActivity.this, ViewSeriesExamsActivityFinished.class);
                i.putExtra("seriesName", title);
                i.putExtra("seriesID", id);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is redone on every resume, not once in onCreate, so the badge follows changes
        // made while another screen was on top.
        int totalNotifications = FreeApps.getAllUnreadNotificationsCount(this);
        if (totalNotifications > 0) {
            // Made into a string first, because setText with a bare int would be taken as a string
            // resource id.
            totalNotification.setText("" + totalNotifications);
            totalNotification.setVisibility(View.VISIBLE);
        } else {
            totalNotification.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_all, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu id goes to FreeApps.allSide first, and the superclass call then supplies the
        // return value.
        FreeApps.allSide(item.getItemId(), this);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The values go back exactly as received; position is the same string the caller sent in.
        Intent i = new Intent();
        i.putExtra("position", position);
        i.putExtra("isSubscribed", is_subscribed);
        i.putExtra("iscompleted", is_completed);
        // The caller must check for result code 12. super.onBackPressed is not called; finish
        // closes the screen instead.
        setResult(12, i);
        finish();
    }
}
