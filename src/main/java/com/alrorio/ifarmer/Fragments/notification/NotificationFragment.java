/*
 * Shows a notification screen with three sections (today, yesterday and by date), a weather card,
 * a greeting and a clock that ticks each second. onCreateView inflates the layout, registers a
 * connectivity receiver, binds views and starts the loading animation. It then asks
 * NotificationViewModel for each notification list and the weather, observing each LiveData
 * against the view lifecycle. When a result arrives, each notification observer checks
 * connectivity: offline shows a retry dialog that recreates the activity; online fills or hides
 * its section and pauses the animation. Swipe-to-refresh repeats the three notification requests,
 * and onDestroy cancels the clock timer and unregisters the receiver.
 */
package com.alrorio.ifarmer.Fragments.notification;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.alrorio.ifarmer.Adapter.NotificationDatewiseAdapter;
import com.alrorio.ifarmer.Adapter.NotificationTodayAdapter;
import com.alrorio.ifarmer.Adapter.NotificationYesterdayAdapter;
import com.alrorio.ifarmer.Common.NetWorkChecking;
import com.alrorio.ifarmer.Common.NetworkChangeListener;
import com.alrorio.ifarmer.Common.PreferenceHelper;
import com.alrorio.ifarmer.Model.NotificationDatewiseResponse;
import com.alrorio.ifarmer.Model.NotificationTodayResponse;
import com.alrorio.ifarmer.Model.NotificationYesterdayResponse;
import com.alrorio.ifarmer.Model.WeatherInfoRequest;
import com.alrorio.ifarmer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds view references bound once in initViews; the observers and the timer read them, so
 * initViews must run before any request is observed.
 */
public class NotificationFragment extends Fragment {
    private TextView txtLocation, txtUserName, txtDate, txtTime, txtWeatherStatus, txtWeatherTemp, txtHumidity,
            txtNoDataFound, TittleDay, TittleYesterday, notificationTittle;
    private FrameLayout todayLayout, yesterdayLayout, datewiseLayout;
    private RecyclerView recyclerTodayNotification, recyclerYesterdayNotification, recyclerDatewiseNotification;
    private NotificationTodayAdapter adapter;
    private NotificationYesterdayAdapter yAdapter;
    private NotificationDatewiseAdapter dAdapter;
    /**
     * User id read from preferences in onCreateView; it is sent with each notification request,
     * and the weather request receives it as a string.
     */
    int user_id;
    /**
     * Auth token from preferences, passed unchanged to the today, yesterday and date-wise
     * requests.
     */
    private String token;
    private ImageView imgBack;
    private AppCompatImageView imgConditionImage;
    private SwipeRefreshLayout notification_swipe;
    private LottieAnimationView animationView;
    /**
     * The receiver that onDestroy unregisters. It is created and registered once, when the view is
     * first created.
     */
    private BroadcastReceiver broadcastReceiver = null;
    private NotificationViewModel mViewModel;
    /**
     * Clock timer created in currentDateTime and cancelled in onDestroy, so it runs until the
     * fragment itself is destroyed, not only its view.
     */
    private Timer myTimer;

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notification, container, false);
        // The null check keeps a re-created view of the same fragment instance from registering a
        // second receiver.
        if (broadcastReceiver == null) {
            broadcastReceiver = new NetworkChangeListener();
            broadcastIntent();
        }
        // The provider is scoped to this fragment, so the same ViewModel instance is returned
        // across configuration changes.
        mViewModel = new ViewModelProvider(this).get(NotificationViewModel.class);
        // Views must be bound before the animation starts and before any observer touches them.
        initViews(root);
        startLoadingAnimation();
        animationView.playAnimation();

        // The stored userID must be a decimal integer string; a non-numeric or null value makes
        // parseInt throw NumberFormatException, and the view is not created.
        user_id = Integer.parseInt(PreferenceHelper.retriveData(getContext(), "userID"));
        token = PreferenceHelper.retriveData(getContext(), "userToken");

        // On a pull, the spinner keeps turning for 2000 ms and is then hidden, after which the
        // three notification lists are requested again; the weather card is not reloaded.
        notification_swipe.setOnRefreshListener(() -> {
            notification_swipe.setColorScheme(R.color.refresh_blue, R.color.refresh_purple, R.color.refresh_green, R.color.refresh_orange);
            // A Handler built without a Looper binds to the calling thread's looper; the refresh
            // listener runs on the main thread, so the delayed task does too.
            final Handler handler = new Handler();
            handler.postDelayed(() -> {
                notification_swipe.setRefreshing(false);
                // Posting to root queues the reloads on the view's message queue, after the
                // spinner has been cleared.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        getNotificationData();
                        getNotificationYesterdayData();
                        getNotificationDatewiseData();
                    }
                });
            }, 2000);
        });

        getNotificationData();
        getNotificationYesterdayData();
        getNotificationDatewiseData();
        // Weather is requested only here, once per view creation.
        getWeatherInfo(String.valueOf(user_id));
        currentDateTime();
        return root;
    }

    /**
     * Requests weather only when the connectivity helper reports exactly "Wifi enabled" or "Mobile
     * data enabled"; any other status counts as offline. In that case no request is made, and a
     * receiver is created and registered only if none exists yet.
     */
    private void getWeatherInfo(String user_id) {
        if (!NetWorkChecking.getConnectivityStatusString(getContext()).equals("Wifi enabled") &&
                !NetWorkChecking.getConnectivityStatusString(getContext()).equals("Mobile data enabled")) {
            if (broadcastReceiver == null) {
                broadcastReceiver = new NetworkChangeListener();
                broadcastIntent();
            }
        } else {
            WeatherInfoRequest weatherInfoRequest = new WeatherInfoRequest();
            weatherInfoRequest.setUserId(user_id);
            // Sets location, humidity and temperature exactly as returned, then picks an icon from
            // the description text.
            mViewModel.weatherInfoResponse(weatherInfoRequest).observe(getViewLifecycleOwner(), weatherInfoResponse -> {
                if (weatherInfoResponse != null) {
                    txtLocation.setText(weatherInfoResponse.getData().getWeatherCity());
                    txtHumidity.setText(weatherInfoResponse.getData().getWeatherHumidity());
                    txtWeatherTemp.setText(weatherInfoResponse.getData().getWeatherTemperature());

                    // Matching is exact and case-sensitive: "overcast clouds" picks ic_cloudy,
                    // while "Overcast Clouds" or an unlisted text such as "snow" falls to the
                    // default and shows ic_haze. Every branch shows the description itself as the
                    // status text.
                    switch (weatherInfoResponse.getData().getWeatherDescription()) {
                        case "sunny":
                        case "clear":
                        case "clear sky":
                            txtWeatherStatus.setText(weatherInfoResponse.getData().getWeatherDescription());
                            imgConditionImage.setImageResource(R.drawable.sunny);
                            break;

                        case "rain":
                        case "moderate rain":
                            txtWeatherStatus.setText(weatherInfoResponse.getData().getWeatherDescription());
                            imgConditionImage.setImageResource(R.drawable.rainy);
                            break;

                        case "patchy rain possible":
                            txtWeatherStatus.setText(weatherInfoResponse.getData().getWeatherDescription());
                            imgConditionImage.setImageResource(R.drawable.patchyrain);
                            break;

                        case "clouds":
                        case "few clouds":
                        case "overcast clouds":
                        case "broken clouds":
                        case "partly cloudy":
                        case "scattered clouds":
                            txtWeatherStatus.setText(weatherInfoResponse.getData().getWeatherDescription());
                            imgConditionImage.setImageResource(R.drawable.ic_cloudy);
                            break;

                        case "windy":
                            txtWeatherStatus.setText(weatherInfoResponse.getData().getWeatherDescription());
                            imgConditionImage.setImageResource(R.drawable.windy);
                            break;

                        case "haze":
                            txtWeatherStatus.setText(weatherInfoResponse.getData().getWeatherDescription());
                            imgConditionImage.setImageResource(R.drawable.ic_haze);
                            break;

                        default:
                            txtWeatherStatus.setText(weatherInfoResponse.getData().getWeatherDescription());
                            imgConditionImage.setImageResource(R.drawable.ic_haze);
                            break;
                    }

                }
            });
        }
    }

    /**
     * Observes the date-wise list; connectivity is checked each time a result arrives, not before
     * the request is made.
     */
    private void getNotificationDatewiseData() {
        mViewModel.notificationDatewiseResponse(token, user_id).observe(getViewLifecycleOwner(), notificationDatewiseResponse -> {
            // Offline: a new retry dialog is built each time this fires, so the today, yesterday
            // and date-wise observers can each show their own; the loading animation keeps playing
            // in this branch.
            if (!NetWorkChecking.getConnectivityStatusString(getContext()).equals("Wifi enabled") &&
                    !NetWorkChecking.getConnectivityStatusString(getContext()).equals("Mobile data enabled")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.check_layout_dialog, null);
                AppCompatButton btnRetry = itemView.findViewById(R.id.btnRetry);
                builder.setView(itemView);
                AlertDialog dialog = builder.create();
                // Touches outside do not close the dialog, though the back key still can, because
                // cancelable is left at its default.
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A transparent window background hides the default dialog frame, so only the
                // inflated layout is visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                // Retry recreates the whole host activity rather than re-requesting only this
                // list.
                btnRetry.setOnClickListener(v -> getActivity().recreate());
            } else {
                if (notificationDatewiseResponse != null) {
                    // A non-empty list shows the section with the server message as its title, and
                    // an empty list hides the whole section; getData() is dereferenced here, so it
                    // must not be null.
                    if (notificationDatewiseResponse.getData().size() != 0){
                        datewiseLayout.setVisibility(View.VISIBLE);
                        notificationTittle.setText(notificationDatewiseResponse.getMessage());
                        recyclerDatewiseNotification.setVisibility(View.VISIBLE);
                        notificationTittle.setVisibility(View.VISIBLE);
                        setDatewiseNotificationAdapter(notificationDatewiseResponse.getData());
                    }else{
                        datewiseLayout.setVisibility(View.GONE);
                    }
                } else {
                    // A null response hides only the list and leaves the section container as it
                    // was.
                    recyclerDatewiseNotification.setVisibility(View.GONE);
                }
                // Runs after every online result, so whichever list arrives first pauses and hides
                // the animation.
                stopAnimation();
            }
        });
    }

    /**
     * Builds a fresh layout manager and adapter on every call, replacing whatever the list showed
     * before. getNotificationDatewiseData passes only non-empty lists, so it never reaches the
     * else branch.
     */
    private void setDatewiseNotificationAdapter(List<NotificationDatewiseResponse.Data> data) {
        if (!data.isEmpty()) {
            recyclerDatewiseNotification.setVisibility(View.VISIBLE);
            txtNoDataFound.setVisibility(View.GONE);
            recyclerDatewiseNotification.setLayoutManager(new LinearLayoutManager(getContext()));
            dAdapter = new NotificationDatewiseAdapter(getContext(), data);
            // Fixed size tells RecyclerView that adapter changes do not alter its own bounds, so
            // it can skip a relayout for them.
            recyclerDatewiseNotification.setHasFixedSize(true);
            recyclerDatewiseNotification.setAdapter(dAdapter);
            stopAnimation();
        } else {
            stopAnimation();
            recyclerYesterdayNotification.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same flow as the date-wise request, for today's list: offline shows the retry
     * dialog, and online fills or hides todayLayout.
     */
    private void getNotificationData() {
        mViewModel.notificationTodayResponse(token, user_id).observe(getViewLifecycleOwner(), notificationTodayResponse -> {
            if (!NetWorkChecking.getConnectivityStatusString(getContext()).equals("Wifi enabled") &&
                    !NetWorkChecking.getConnectivityStatusString(getContext()).equals("Mobile data enabled")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.check_layout_dialog, null);
                AppCompatButton btnRetry = itemView.findViewById(R.id.btnRetry);
                builder.setView(itemView);
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                btnRetry.setOnClickListener(v -> getActivity().recreate());
            } else {
                if (notificationTodayResponse != null) {
                    if (notificationTodayResponse.getData().size() != 0){
                        todayLayout.setVisibility(View.VISIBLE);
                        TittleDay.setText(notificationTodayResponse.getMessage());
                        recyclerTodayNotification.setVisibility(View.VISIBLE);
                        TittleDay.setVisibility(View.VISIBLE);
                        setNotificationAdapter(notificationTodayResponse.getData());
                    }else{
                        todayLayout.setVisibility(View.GONE);
                    }
                } else {
                    // A null response hides the list and the no-data text but leaves todayLayout
                    // visible.
                    recyclerTodayNotification.setVisibility(View.GONE);
                    txtNoDataFound.setVisibility(View.GONE);
                }
                stopAnimation();
            }
        });
    }

    /**
     * Works like setDatewiseNotificationAdapter for today's list; both branches keep
     * txtNoDataFound hidden.
     */
    private void setNotificationAdapter(List<NotificationTodayResponse.Data> data) {
        if (!data.isEmpty()) {
            recyclerTodayNotification.setVisibility(View.VISIBLE);
            txtNoDataFound.setVisibility(View.GONE);
            recyclerTodayNotification.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new NotificationTodayAdapter(getContext(), data);
            recyclerTodayNotification.setHasFixedSize(true);
            recyclerTodayNotification.setAdapter(adapter);
            stopAnimation();
        } else {
            stopAnimation();
            recyclerTodayNotification.setVisibility(View.GONE);
            txtNoDataFound.setVisibility(View.GONE);
        }
    }

    /**
     * Yesterday's list follows the same flow as the other two requests and shares txtNoDataFound
     * and the animation with them.
     */
    private void getNotificationYesterdayData() {
        mViewModel.notificationYesterdayResponse(token, user_id).observe(getViewLifecycleOwner(), notificationYesterdayResponse -> {
            if (!NetWorkChecking.getConnectivityStatusString(getContext()).equals("Wifi enabled") &&
                    !NetWorkChecking.getConnectivityStatusString(getContext()).equals("Mobile data enabled")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.check_layout_dialog, null);
                AppCompatButton btnRetry = itemView.findViewById(R.id.btnRetry);
                builder.setView(itemView);
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                btnRetry.setOnClickListener(v -> getActivity().recreate());
            } else {
                if (notificationYesterdayResponse != null) {
                    if (notificationYesterdayResponse.getData().size() != 0){
                        yesterdayLayout.setVisibility(View.VISIBLE);
                        TittleYesterday.setText(notificationYesterdayResponse.getMessage());
                        recyclerYesterdayNotification.setVisibility(View.VISIBLE);
                        TittleYesterday.setVisibility(View.VISIBLE);
                        setYesterdayNotificationAdapter(notificationYesterdayResponse.getData());
                    }else {
                        yesterdayLayout.setVisibility(View.GONE);
                        }
                } else {
                    recyclerYesterdayNotification.setVisibility(View.GONE);
                    txtNoDataFound.setVisibility(View.GONE);
                }
                stopAnimation();
            }
        });
    }

    /**
     * Replaces the yesterday list's layout manager and adapter on each non-empty call.
     */
    private void setYesterdayNotificationAdapter(List<NotificationYesterdayResponse.Data> data) {
        if (!data.isEmpty()) {
            recyclerYesterdayNotification.setVisibility(View.VISIBLE);
            txtNoDataFound.setVisibility(View.GONE);
            recyclerYesterdayNotification.setLayoutManager(new LinearLayoutManager(getContext()));
            yAdapter = new NotificationYesterdayAdapter(getContext(), data);
            recyclerYesterdayNotification.setHasFixedSize(true);
            recyclerYesterdayNotification.setAdapter(yAdapter);
            stopAnimation();
        } else {
            stopAnimation();
            recyclerYesterdayNotification.setVisibility(View.GONE);
            txtNoDataFound.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the animation visible and plays it; onCreateView calls playAnimation once more right
     * after this.
     */
    private void startLoadingAnimation() {
        animationView.setVisibility(View.VISIBLE);
        animationView.playAnimation();
    }

    /**
     * Differs from stopAnimation only in using GONE, which also gives up the animation's space in
     * the layout.
     */
    private void stopLoadingAnimation() {
        animationView.pauseAnimation();
        animationView.setVisibility(View.GONE);
    }

    /**
     * Starts a Timer that reformats the date and time every second, with the first run immediate.
     * The task runs on the Timer's own thread and posts the texts to the main thread.
     */
    private void currentDateTime() {
        myTimer = new Timer ();

        TimerTask myTimerTask = new TimerTask() {
            @Override
            public void run () {
                // display the current date
                long date = System.currentTimeMillis();
                // A new formatter is made on each tick, so no SimpleDateFormat instance is shared
                // between threads.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

                String currentDate = dateFormat.format(date);
                // View.post hands the text to the main thread, because views must not be changed
                // from the timer thread.
                txtDate.post(() -> txtDate.setText(currentDate));

                // hh is the 12-hour clock and aa the AM/PM marker, giving text such as "03:07:09
                // PM".
                String strTime = new SimpleDateFormat("hh:mm:ss aa").format(new Date());
                txtTime.post(() -> txtTime.setText(strTime));
            }
        };

        // arguments are TimerTask, wait time before first run, repeat time
        myTimer.schedule(myTimerTask,0,1000);
    }


    /**
     * Pauses rather than stops the animation, and INVISIBLE keeps its space in the layout; every
     * online result calls this, so it may run several times.
     */
    private void stopAnimation() {
        animationView.pauseAnimation();
        animationView.setVisibility(View.INVISIBLE);
    }


    /**
     * Registers with the Context for connectivity-change broadcasts; the fragment must be
     * attached, since getContext() returns null otherwise.
     */
    public void broadcastIntent() {
        getContext().registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the once-per-second clock so its task no longer posts text to the views.
        myTimer.cancel();
        // Exceptions from unregistering, such as when this receiver was never registered, are
        // caught so that destruction completes.
        try {
            getContext().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
    }

    private void initViews(View root) {
        recyclerDatewiseNotification = root.findViewById(R.id.recyclerDatewiseNotification);
        recyclerTodayNotification = root.findViewById(R.id.recyclerTodayNotification);
        recyclerYesterdayNotification = root.findViewById(R.id.recyclerYesterdayNotification);
        todayLayout = root.findViewById(R.id.layoutToday);
        yesterdayLayout = root.findViewById(R.id.layoutYesterday);
        datewiseLayout = root.findViewById(R.id.layoutDay);
        TittleDay = root.findViewById(R.id.TittleDay);
        TittleYesterday = root.findViewById(R.id.TittleYesterday);
        notificationTittle = root.findViewById(R.id.notificationTittle);
        txtLocation = root.findViewById(R.id.txtLocation);
        txtWeatherStatus = root.findViewById(R.id.txtWeatherStatus);
        txtWeatherTemp = root.findViewById(R.id.txtWeatherTemp);
        txtHumidity = root.findViewById(R.id.txtHumidity);
        imgConditionImage = root.findViewById(R.id.imgConditionImage);
        txtNoDataFound = root.findViewById(R.id.txtNoDataFound);
        animationView = root.findViewById(R.id.animationView);
        txtUserName = root.findViewById(R.id.txtUserName);
        txtDate = root.findViewById(R.id.txtDate);
        txtTime = root.findViewById(R.id.txtTime);
        notification_swipe = root.findViewById(R.id.notification_swipe);
        // Greets the user by the stored name; setSelected(true) lets a marquee-ellipsized TextView
        // scroll.
        txtUserName.setText("Welcome " + PreferenceHelper.retriveData(getContext(), "userName"));
        txtUserName.setSelected(true);
    }
}
