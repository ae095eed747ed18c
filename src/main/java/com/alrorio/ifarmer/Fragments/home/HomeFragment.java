/*
 * Shows the home screen: a clock updated every second, a weather card, and a searchable list of
 * the user's ponds, all fetched for the user id and token kept in PreferenceHelper. onCreateView
 * binds the views, starts the loading animation, asks for a refreshed token, then requests the
 * pond list and weather through HomeViewModel, whose LiveData results are observed against the
 * view lifecycle. When the connectivity check reports neither Wi-Fi nor mobile data, both requests
 * are skipped and one shared NetworkChangeListener is registered, which onDestroy unregisters
 * along with cancelling the clock timer. A swipe re-runs both requests, and onResume installs a
 * double-press back handler.
 */
package com.alrorio.ifarmer.Fragments.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.alrorio.ifarmer.Adapter.PondListAdapter;
import com.alrorio.ifarmer.Common.NetWorkChecking;
import com.alrorio.ifarmer.Common.NetworkChangeListener;
import com.alrorio.ifarmer.Common.PreferenceHelper;
import com.alrorio.ifarmer.LoginActivity;
import com.alrorio.ifarmer.Model.PondListRequest;
import com.alrorio.ifarmer.Model.PondListResponse;
import com.alrorio.ifarmer.Model.WeatherInfoRequest;
import com.alrorio.ifarmer.Network.ApiService;
import com.alrorio.ifarmer.Network.RetrofitClient;
import com.alrorio.ifarmer.R;
import com.alrorio.ifarmer.ViewModel.WeatherViewModelClass;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    /**
     * Scoped to this fragment through ViewModelProvider(this); it supplies the LiveData for the
     * pond and weather requests.
     */
    private HomeViewModel mViewModel;
    /**
     * Replaced by setPondAdapter on each non-empty list; the search watcher works on whichever
     * adapter is current and does nothing while it is null.
     */
    private PondListAdapter adapter;
    private RecyclerView recyclerPond;
    private TextView txtNoDataFound, txtDate, txtTime, txtUserName, txtLocation, txtWeatherStatus,
            txtHumidity, txtWeatherTemp;
    /**
     * Both are read from preferences once in onCreateView; the token field is not updated when
     * getRefreshToken stores a new token.
     */
    private String token, user_id;
    /**
     * Shared by getWeatherInfo and getAllPondList; a non-null value means a listener has already
     * been created and registered, so both offline branches together register at most one.
     */
    private android.content.BroadcastReceiver broadcastReceiver = null;
    private AppCompatEditText edtSearch;
    private SwipeRefreshLayout home_swipe;
    private LottieAnimationView animationView;
    private AppCompatImageView imgConditionImage;
    private WeatherViewModelClass viewModel;
    /**
     * Drives the once-per-second clock; created in currentDateTime and cancelled in onDestroy.
     */
    private java.util.Timer timer;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Set by the first back press and reset 2000 ms later; a second press while it is true
     * finishes the activity.
     */
    private boolean isBackPressedOnce = false;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        mViewModel = new ViewModelProvider(this).get(HomeViewModel.class);

        // initViews has to run before everything below, since every later step uses the view
        // fields it fills.
        initViews(root);
        startLoadingAnimation();

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // The adapter's timer is cancelled on each edit, before afterTextChanged
                    // filters the list with the full current text.
                    adapter.cancelTimer();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    adapter.searchItems(s.toString());
                }
            }
        });

        // Starts the clock timer; onDestroy calls timer.cancel() without a null check, so this
        // call has to stay in onCreateView.
        currentDateTime();
        user_id = PreferenceHelper.retriveData(getContext(), "userID");
        token = PreferenceHelper.retriveData(getContext(), "userToken");
        Log.e(getTag(), "User_ID: " + user_id);

        // The refresh is asynchronous, so getAllPondList below still uses the token read above; a
        // refreshed token is only picked up where preferences are read again, as in the swipe
        // handler.
        if (!PreferenceHelper.retriveData(getContext(), "userToken").isEmpty()) {
            getRefreshToken(token);

            Log.e("HomeFragmentRefreshToken", "Success 200");
        } else {
            Log.e("HomeFragmentRefreshToken", "Failed 400");
        }

        getAllPondList(token, user_id);
        getWeatherInfo(user_id);

        // swipe to reload ponds and weather
        home_swipe.setOnRefreshListener(() -> {
            // The spinner colours are set again each time a refresh starts.
            home_swipe.setColorScheme(R.color.refresh_blue, R.color.refresh_purple, R.color.refresh_green, R.color.refresh_orange);

            // Handle swipe refresh logic here
            new Handler().postDelayed(() -> {
                // After the 2000 ms delay the spinner is hidden first, and the reload is posted to
                // the root view's queue so it runs on the main thread.
                home_swipe.setRefreshing(false);

                root.post(new Runnable() {
                    @Override
                    public void run() {
                        // The token is re-read from preferences here rather than taken from the
                        // field, so a token stored by getRefreshToken since startup is used.
                        getAllPondList(PreferenceHelper.retriveData(getContext(), "userToken"), user_id);
                        getWeatherInfo(user_id);
                    }
                });

            }, 2000);
        });

        return root;
    }

    private void getWeatherInfo(String user_id) {
        // Only these two exact status strings count as online; any other text from NetWorkChecking
        // takes the offline branch.
        if (NetWorkChecking.getConnectivityStatusString(getContext()).equals("Wifi enabled") || NetWorkChecking.getConnectivityStatusString(getContext()).equals("Mobile data enabled")) {

                WeatherInfoRequest weatherInfoRequest = new WeatherInfoRequest();
                weatherInfoRequest.setUserId(user_id);

                // Each call observes the LiveData returned by HomeViewModel, tied to the view
                // lifecycle so updates stop once the view is destroyed.
                mViewModel.weatherInfoResponse(weatherInfoRequest).observe(getViewLifecycleOwner(), weatherInfoResponse -> {
                 if (weatherInfoResponse != null) {
                        txtLocation.setText(weatherInfoResponse.getData().getWeatherCity());
                        txtHumidity.setText(weatherInfoResponse.getData().getWeatherHumidity());
                        txtWeatherTemp.setText(weatherInfoResponse.getData().getWeatherTemperature());
                        // Matching is exact and case-sensitive, and every branch shows the
                        // description text unchanged; only the icon differs. For example "few
                        // clouds" gets ic_cloudy, while "Few Clouds" or an unlisted value such as
                        // "snow" falls to default and gets ic_haze.
                        switch (weatherInfoResponse.getData().getWeatherDescription()) {
                            case "sunny":
                            case "clear":
                            case "clear sky":
                                txtWeatherStatus.setText(weatherInfoResponse.getData().getWeatherDescription());
                                imgConditionImage.setImageResource(R.drawable.sunny);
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
                            case "rain":
                            case "moderate rain":
                                txtWeatherStatus.setText(weatherInfoResponse.getData().getWeatherDescription());
                                imgConditionImage.setImageResource(R.drawable.rainy);
                                break;
                            case "haze":
                                txtWeatherStatus.setText(weatherInfoResponse.getData().getWeatherDescription());
                                imgConditionImage.setImageResource(R.drawable.ic_haze);
                                break;
                            case "windy":
                                txtWeatherStatus.setText(weatherInfoResponse.getData().getWeatherDescription());
                                imgConditionImage.setImageResource(R.drawable.windy);
                                break;
                            case "patchy rain possible":
                                txtWeatherStatus.setText(weatherInfoResponse.getData().getWeatherDescription());
                                imgConditionImage.setImageResource(R.drawable.patchyrain);
                                break;

                            default:
                                txtWeatherStatus.setText(weatherInfoResponse.getData().getWeatherDescription());
                                imgConditionImage.setImageResource(R.drawable.ic_haze);

                        }
                    }
                });

        } else {
            // The first offline call puts a NetworkChangeListener in the field and registers it for
            // CONNECTIVITY_ACTION.
            if (broadcastReceiver == null) {
                broadcastReceiver = new NetworkChangeListener();
                broadcastIntent();
            }
        }
    }

    /**
     * The animation stays visible until stopLoadingAnimation runs from the pond-list result or an
     * offline branch; the weather result does not stop it.
     */
    private void startLoadingAnimation() {
        animationView.setVisibility(View.VISIBLE);
        animationView.playAnimation();
    }

    private void stopLoadingAnimation() {
        animationView.pauseAnimation();
        animationView.setVisibility(View.GONE);
    }

    private void getRefreshToken(String token) {
        // Exchange the stored token for a fresh one; a 400 sends the user back to login
        android.content.Context context = getContext();
        // The context is captured before the call is queued, so the callback still has it even if
        // the fragment has been detached by then and getContext() would return null.
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<Object> call = apiService.refreshToken(token);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.body() != null) {

                    try {
                        // The body is typed Object, so its string form is parsed as JSON and only
                        // the "token" key is read; on a JSONException the stack trace is printed
                        // and the stored token is left as it was.
                        String res = response.body().toString();
                        JSONObject jsonObject = new JSONObject(res);
                        String refreshToken = jsonObject.getString("token");
                        PreferenceHelper.insertData(context, "userToken", refreshToken);
                        Log.e("Refresh Token", "Token refreshed");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Reading errorBody() as a string can throw IOException, which is only
                        // printed.
                        Log.e("Error Response", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Only HTTP 400 clears the stored token and opens LoginActivity; other error
                    // codes are only logged.
                    if (response.code() == 400) {
                        PreferenceHelper.deleteData(context, "userToken");
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                    Log.e("Error", "Token retrieval error!!");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A network failure is only logged and leaves the stored token unchanged.
                Log.e("Error", t.getMessage());
            }
        });
    }

    public void broadcastIntent() {
        // Callers assign broadcastReceiver just before calling this, so the listener they created
        // is the one registered for the system connectivity broadcast.
        getContext().registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops the once-per-second posts to the clock views.
        timer.cancel();
        try {
            // The empty catch covers the case where no receiver was registered, which
            // unregisterReceiver reports by throwing.
            getContext().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    private void initViews(View root) {
        recyclerPond = root.findViewById(R.id.recyclerPond);
        txtDate = root.findViewById(R.id.txtDate);
        txtTime = root.findViewById(R.id.txtTime);
        txtUserName = root.findViewById(R.id.txtUserName);
        txtNoDataFound = root.findViewById(R.id.txtNoPond);
        edtSearch = root.findViewById(R.id.edtSearch);

        txtLocation = root.findViewById(R.id.txtLocation);
        txtWeatherStatus = root.findViewById(R.id.txtWeatherStatus);
        txtWeatherTemp = root.findViewById(R.id.txtWeatherTemp);
        txtHumidity = root.findViewById(R.id.txtHumidity);
        imgConditionImage = root.findViewById(R.id.imgConditionImage);

        home_swipe = root.findViewById(R.id.swipeRefreshLayout);
        animationView = root.findViewById(R.id.animationView);

        // The user name comes from preferences; setSelected(true) is what lets a TextView with
        // marquee ellipsizing scroll long text.
        txtUserName.setText("Welcome " + PreferenceHelper.retriveData(getContext(), "userName"));
        txtUserName.setSelected(true);
    }

    private void getAllPondList(String token, String user_id) {
        if (NetWorkChecking.getConnectivityStatusString(getContext()).equals("Wifi enabled") || NetWorkChecking.getConnectivityStatusString(getContext()).equals("Mobile data enabled")) {


            PondListRequest pondListRequest = new PondListRequest();
            // user_id has to be a decimal integer string; Integer.parseInt throws
            // NumberFormatException for anything else, including an empty value.
            pondListRequest.setUserId(Integer.parseInt(user_id));

            mViewModel.pondListResponse(token, pondListRequest).observe(getViewLifecycleOwner(), pondListResponse -> {
                if (pondListResponse != null) {
                    // Only a non-empty list is shown. An empty list or a null response hides the
                    // RecyclerView and shows the no-pond message.
                    if (pondListResponse.getData().size() != 0) {
                        Log.d("DATA", "getAllPondList: " + pondListResponse.getData().size());
                        txtNoDataFound.setVisibility(View.GONE);
                        setPondAdapter(pondListResponse.getData());
                    } else {
                        recyclerPond.setVisibility(View.GONE);
                        txtNoDataFound.setVisibility(View.VISIBLE);
                    }
                } else {
                    recyclerPond.setVisibility(View.GONE);
                    txtNoDataFound.setVisibility(View.VISIBLE);
                }

                // The loading animation stops once any result arrives, whether a list, an empty
                // list or null.
                stopLoadingAnimation();
            });

        } else {
            // Offline there is no result to wait for, so the animation stops at once.
            stopLoadingAnimation();
            if (broadcastReceiver == null) {
                broadcastReceiver = new NetworkChangeListener();
                broadcastIntent();
            }
        }
    }

    private void setPondAdapter(List<PondListResponse.Data> data) {
        // getAllPondList only passes non-empty lists, so the else branch is a fallback for other
        // callers.
        if (!data.isEmpty()) {
            recyclerPond.setVisibility(View.VISIBLE);
            txtNoDataFound.setVisibility(View.GONE);

            recyclerPond.setLayoutManager(new LinearLayoutManager(getContext()));
            // A new adapter is built for each list, replacing the one the search watcher used
            // before.
            adapter = new PondListAdapter(HomeFragment.this, data);
            recyclerPond.setHasFixedSize(true);
            recyclerPond.setAdapter(adapter);
            stopLoadingAnimation();
        } else {
            stopLoadingAnimation();
            recyclerPond.setVisibility(View.GONE);
            txtNoDataFound.setVisibility(View.VISIBLE);
        }
    }

    private void currentDateTime() {
        timer = new java.util.Timer();
        // The task runs on the Timer's own thread, first at once and then every 1000 ms, so the
        // view updates are posted to run on the main thread.
        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                long date = System.currentTimeMillis();

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                String currentDate = dateFormat.format(date);
                txtDate.post(() -> txtDate.setText(currentDate));

                // hh is the 12-hour clock and aa the AM/PM marker, giving text such as 08:05:03
                // PM.
                String currentTime = new SimpleDateFormat("hh:mm:ss aa").format(new Date());
                txtTime.post(() -> txtTime.setText(currentTime));
            }
        }, 0, 1000);
    }

    public void onResume() {
        super.onResume();
        // The view must be focusable and focused to receive key events, so focus is requested and
        // the listener installed each time the fragment resumes.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-up events count, so one press is handled once rather than once for down
                // and once for up.
                if (event.getAction() != KeyEvent.ACTION_UP)
                    return false;

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // A second press within 2000 ms of the first finishes the activity.
                    if (isBackPressedOnce) {
                        getActivity().finish();
                    }

                    Toast.makeText(getActivity(), "Press again to exit!!", Toast.LENGTH_SHORT).show();
                    isBackPressedOnce = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isBackPressedOnce = false;
                        }
                    }, 2000);
                    // Returning true consumes the back key so it is not passed on to the default
                    // back handling.
                    return true;
                }
                return false;
            }
        });
    }

}
