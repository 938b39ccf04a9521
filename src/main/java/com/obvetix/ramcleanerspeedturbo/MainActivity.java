/*
 * Shows the device's RAM figures on a main screen with banner and interstitial ads, and tries to
 * free memory when the clean button is pressed. onCreate reads memory totals into shared MB fields
 * and binds the views. It then formats the fields through checkMemorySize, which calls freeRamSize
 * and usedRamSize. A click kills the background processes of non-system apps, rereads memory and
 * refreshes the circle and labels, either at once or after a loaded interstitial closes. The
 * display methods rescale the size fields from MB to GB in place, so their unit depends on which
 * method ran last.
 */
package com.obvetix.ramcleanerspeedturbo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    private Context context;
    private ActivityManager activityManager;
    /**
     * These hold megabytes after myMemroyInfo(), but the display methods may divide them by 1024
     * in place, so afterwards they can hold gigabytes.
     */
    private double totalMemorySize, avalableMemorySize, usedRam;
    private TextView tvRamTotalSize, tvRamFreeSize, tvUsedRamsize;
    private Button btn_cleanButton;
    private AdView mAdView;
    private CircleProgressView circleProgressView;
    private static final int NOTIFICATION_ID = 1;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // context must be set before myMemroyInfo(), which gets the activity service through it.
        context = this;
        banerAdvertisment();
        interstistial();
        // Memory is read before intlizeView() because checkMemorySize(), called at its end,
        // formats these fields.
        myMemroyInfo();
        intlizeView();
        notifactionService();


    }

    private void banerAdvertisment() {
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

    }

    private void interstistial() {

        mInterstitialAd = new InterstitialAd(this);
        // The interstitial's ad unit id comes from a string resource. The ad must finish loading
        // before isLoaded() in the click handler returns true.
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }

    private void myMemroyInfo() {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Long division truncates to whole megabytes before the result widens to double. For
        // example, 3,000,000,000 bytes gives 2861, not 2861.02.
        totalMemorySize = (memoryInfo.totalMem / (1024 * 1024));
        avalableMemorySize = (memoryInfo.availMem / (1024 * 1024));
        usedRam = totalMemorySize - avalableMemorySize;

    }

    private void intlizeView() {
        tvRamFreeSize = (TextView) this.findViewById(R.id.tv_freeRamSize);
        tvUsedRamsize = (TextView) this.findViewById(R.id.tv_usedRam);
        circleProgressView = (CircleProgressView) this.findViewById(R.id.circleView);
        btn_cleanButton = (Button) this.findViewById(R.id.btn_clean);
        btn_cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the interstitial is ready, the refresh waits until the user closes it.
                // Otherwise the refresh runs immediately. In both branches the same three steps
                // run in the same order.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            killbackgroundProcess();
                            freeRamSize();
                            usedRam();

                        }
                    });

                } else {

                    killbackgroundProcess();
                    freeRamSize();
                    usedRam();


                }


            }
        });

        checkMemorySize();


    }

    private void killbackgroundProcess() {
        // The circle is reset to zero first, so the later animated value rises from zero to the
        // new usage.
        circleProgressView.setValueAnimated(0f);
        circleProgressView.invalidate();


        final List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
        ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM is bit 0, so the masked value equals 1 only for system apps, and those
            // apps are skipped.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1
                    && !packageInfo.packageName.equals("mypackage")) {
                mActivityManager.killBackgroundProcesses(packageInfo.packageName);
            }
        }


        // Rereading memory replaces all three fields with fresh MB values, which discards any
        // earlier GB conversion. For example, 1500 used of 3000 total gives 50.
        myMemroyInfo();
        double mycircleRamValue = (usedRam / totalMemorySize) * 100;

        // The percentage is cast to int, so 49.9 shows as 49.
        circleProgressView.setValueAnimated((int) mycircleRamValue);
        circleProgressView.invalidate();

    }


    private void checkMemorySize() {
        // totalMemorySize is converted in place when usedRam will be shown in GB, so both share one
        // unit. For example, 2861 MB becomes about 2.79 GB, and a second division applies only at
        // 1024 GB or more. Later readers see the converted unit.
        if (usedRam >= 1024) {
            totalMemorySize = totalMemorySize / 1024;
            if (totalMemorySize >= 1024) {
                totalMemorySize = totalMemorySize / 1024;
                freeRamSize();
                usedRamSize();
            } else {
                freeRamSize();
                usedRamSize();

            }


        } else {
            freeRamSize();
            usedRamSize();
        }

    }

    private void usedRam() {
        // This runs after a click, when myMemroyInfo() has just restored both fields to MB. A
        // total of 4096 MB with 2048 MB used prints as "4.00/2.00 GB".
        if (usedRam >= 1024) {
            usedRam = usedRam / 1024;
            // myMemroyInfo() left the total in MB, so it is converted with usedRam. The total is
            // printed first and the used amount second, with one unit suffix chosen from usedRam.
            totalMemorySize = totalMemorySize / 1024;
            String totalMemorySizeText = String.format("%.2f", totalMemorySize);
            String totalUsedRam = String.format("%.2f", usedRam);
            tvUsedRamsize.setText("Used RAM \t" + totalMemorySizeText + "/" + totalUsedRam + "\t" + "GB");
        } else {

            String totalMemorySizeText = String.format("%.2f", totalMemorySize);
            String totalUsedRam = String.format("%.2f", usedRam);
            tvUsedRamsize.setText("Used RAM \t" + totalMemorySizeText + "/" + totalUsedRam + "\t" + "MB");
        }
    }

    private void usedRamSize() {
        if (usedRam >= 1024) {
            usedRam = usedRam / 1024;
            // By this point checkMemorySize() has already turned the total into GB, so both
            // operands share one unit. For example, 2048 MB used over a 4.0 GB total gives 2.0 /
            // 4.0 × 100 = 50.
            double mycircleRamValue = (usedRam / totalMemorySize) * 100;
            circleProgressView.setValueAnimated((int) mycircleRamValue);
            String totalMemorySizeText = String.format("%.2f", totalMemorySize);
            String totalUsedRam = String.format("%.2f", usedRam);
            tvUsedRamsize.setText("Used RAM \t" + totalMemorySizeText + "/" + totalUsedRam + "\t" + "GB");
        } else {

            // Both values are in MB here because checkMemorySize() leaves the total unconverted
            // when less than 1024 MB is used.
            double mycircleRamValue = (usedRam / totalMemorySize) * 100;

            circleProgressView.setValueAnimated((int) mycircleRamValue);
            String totalMemorySizeText = String.format("%.2f", totalMemorySize);
            String totalUsedRam = String.format("%.2f", usedRam);
            tvUsedRamsize.setText("Used RAM \t" + totalMemorySizeText + "/" + totalUsedRam + "\t" + "MB");
        }
    }

    private void notifactionService() {

        Intent intent = new Intent(this, ForgroundService.class);
        // A static flag on the service stops a repeat start when the activity is created again in
        // the same process. The flag is set before startService() is called.
        if (!ForgroundService.IS_SERVICE_RUNNING) {
            intent.setAction(ForgroundService.STARTFOREGROUND_ACTION);
            ForgroundService.IS_SERVICE_RUNNING = true;
            startService(intent);


        }


    }

    private void freeRamSize() {
        // The conversion writes back into the field. For example, 1536 MB becomes 1.5 and prints
        // as "1.50 GB". Below 1024 the raw double is printed unformatted, for example "900.0 MB".
        if (avalableMemorySize >= 1024) {
            avalableMemorySize = avalableMemorySize / 1024;
            String totalAvalableMemorySize = String.format("%.2f", avalableMemorySize);
            tvRamFreeSize.setText("Free RAM " + "\t" + totalAvalableMemorySize + "\t" + "GB");
        } else {
            tvRamFreeSize.setText("Free RAM " + "\t" + avalableMemorySize + "\t" + "MB");
        }


    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // The banner is paused before the superclass call, mirroring onResume(), which resumes it
        // only after super.onResume().
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }


    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // The ad view is destroyed before the activity itself tears down, which releases the
        // view's resources.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }


}
