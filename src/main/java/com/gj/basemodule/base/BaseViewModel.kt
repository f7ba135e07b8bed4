/*
 * Common open parent for ViewModels; it adds nothing to ViewModel.
 */
package com.gj.basemodule.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
