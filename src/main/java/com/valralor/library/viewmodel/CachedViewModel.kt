package com.valralor.library.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.valralor.library.network.NetworkState
import io.reactivex.disposables.CompositeDisposable

/**
 * @param T 数据结构类型
 */
abstract class CachedViewModel<T>(application: Application) : AndroidViewModel(application) {
  /**
   * 数据 liveData
   */
  val liveData = MutableLiveData<T>()

  /**
   * 网络数据请求结果通知 liveData
   */
  val networkState = MutableLiveData<NetworkState>()

  /**
   * 在 onCleared() 的时候统一注销
   */
  protected val compositeDisposable = CompositeDisposable()

  override fun onCleared() {
    compositeDisposable.dispose()
    super.onCleared()
  }

  /**
   * Overrides inherit this empty-Bundle default and cannot declare their own.
   */
  protected abstract fun call(params: Map<String, String?>, bundle: Bundle = Bundle())

  /**
   * 判断是否调用 [call]
   */
  protected abstract fun shouldCall(params: Map<String, String?>, bundle: Bundle = Bundle()): Boolean

  /**
   * 在 [refresh] 调用 [call] 之后触发
   */
  protected open fun onRefresh() {

  }

  /**
   * 用于刷新數據 [call] 后触发 [onRefresh]
   *
   * @param params 参数
   * @param bundle 附加数据
   */
  fun refresh(params: Map<String, String?> = HashMap(), bundle: Bundle = Bundle()) {
    // Unlike start, refresh skips shouldCall and always calls call; onRefresh then runs once call
    // returns, on every refresh.
    call(params, bundle)
    onRefresh()
  }

  /**
   * 用于，如果 [shouldCall] 返回为 true, 则调用 [call]
   *
   * @param params 参数
   * @param bundle 附加数据
   */
  fun start(params: Map<String, String?> = HashMap(), bundle: Bundle = Bundle()) {
    // The same params and bundle go to both shouldCall and call, so call runs only for inputs
    // shouldCall accepts.
    if (shouldCall(params, bundle)) {
      call(params, bundle)
    }
  }
}
