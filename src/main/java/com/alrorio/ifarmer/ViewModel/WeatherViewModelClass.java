package com.alrorio.ifarmer.ViewModel;

import androidx.lifecycle.ViewModel;

/**
 * HomeFragment holds a field of this type and calls nothing on it.
 */
public class WeatherViewModelClass extends ViewModel {
}
