/*
 * Holds one anchor info object, pushes it to the view, and turns its two medal lists into a flat
 * list of grouped rows for an expandable multi-item list. setAnchorInfo stores the value, shows
 * it, then calls assembleMedalData. That method builds the rows on an IO thread and delivers them
 * on the main thread, bound to the view's lifecycle. In the flat list each title entity is
 * followed by its own children, and the title also keeps those children as subItems. Nothing is
 * built while anchorInfo is null or no view is attached.
 */
package com.cn.melritia.presenter.fragment

import android.annotation.SuppressLint
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cn.melritia.R
import com.cn.melritia.contract.fragment.PersonalCenterUserInfoContract
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.DecoratePackageVo
import com.cn.melritia.entity.PersonalCenterUserTitleVo
import com.cn.melritia.entity.PersonalCenterUserVo
import com.cn.melritia.presenter.base.BasePresenter
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PersonalCenterUserInfoPresenter : BasePresenter<PersonalCenterUserInfoContract.View>(),
    PersonalCenterUserInfoContract.Presenter {

    private var anchorInfo: Anchorinfo? = null

    @SuppressLint("CheckResult")
    private fun assembleMedalData() {
        // Both are required: the info supplies the lists and the view supplies the lifecycle
        // provider used below.
        if (anchorInfo != null && mView != null) {
            // The current anchorInfo is captured here, so a later setAnchorInfo call does not
            // change this run's result.
            Observable.just(anchorInfo!!)
                .subscribeOn(Schedulers.io())
                .map {
                    // A null list becomes empty, so its section still shows its title with no
                    // children. For example, two anchor medals and a null decorateList give data =
                    // [anchor title, medal 1, medal 2, user title], four items.
                    val userMeal = it.decorateList ?: emptyList<DecoratePackageVo>()

                    //我的勋章
                    val myMeal = it.anchorMedalList ?: emptyList<DecoratePackageVo>()

                    val data = mutableListOf<MultiItemEntity>()

                    val anchorMeal =
                        PersonalCenterUserTitleVo("勋章(主播)", R.drawable.my_personal_medal)
                    // The title is marked expanded because its children are already placed right
                    // after it in data.
                    anchorMeal.isExpanded = true
                    data.add(anchorMeal)
                    val anchorList = myMeal.map { meal ->
                        PersonalCenterUserVo(meal.name, meal.lightenImg)
                    }
                    anchorList.forEach {
                        data.add(it)
                    }
                    // subItems holds the same rows that were added to data, so collapsing the
                    // title can find and remove them.
                    anchorMeal.subItems = anchorList

                    val userMedal =
                        PersonalCenterUserTitleVo("勋章(用户)", R.drawable.my_personal_medal_user)
                    userMedal.isExpanded = true
                    data.add(userMedal)
                    val userList = userMeal.map { meal ->
                        PersonalCenterUserVo(meal.name, meal.lightenImg)
                    }
                    userList.forEach {
                        data.add(it)
                    }
                    userMedal.subItems = userList
                    data
                }
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(mView!!.lifecycleProvider)
                .subscribe {
                    // The view may have detached while the list was built, so it is looked up
                    // again here.
                    mView?.showUserItems(it)
                }
        }
    }

    fun getAnchorInfo() = anchorInfo

    /**
     * The info is shown before the medal rows are rebuilt. Passing null clears the stored info but
     * skips assembleMedalData, so the previously shown medal rows stay.
     */
    fun setAnchorInfo(info: Anchorinfo?) {
        anchorInfo = info
        mView?.showAnchorInfo(anchorInfo)
        assembleMedalData()
    }

}
