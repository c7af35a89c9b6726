/*
 * Merges a changed goods entry into a caller-owned list and persists a user card string. Each
 * merge function mutates the given list in place: it appends the bean when its bizGoodsId is new,
 * then copies quantities onto every entry with that id. The filtering variants return a new list,
 * while the input keeps its zero-quantity entries.
 */
package com.selnovio.doctor.utils.cardpick

import android.content.Context
import com.app.library.utils.SPUtil
import com.selnovio.doctor.beans.cardpick.CardPickGoodsListDetailBean
import java.lang.ref.WeakReference

object CardPickGoodsUtil {

    /**
     * 控制商品添加减少
     */
    fun controlGoodsAddOrMinus(list: MutableList<CardPickGoodsListDetailBean>, bean: CardPickGoodsListDetailBean): List<CardPickGoodsListDetailBean> {
        val goodsIds = list.map {
            it.bizGoodsId
        }
//        判断是不是之前有该商品，如果没有则添加到列表里面
        if (!goodsIds.contains(bean.bizGoodsId)) {
            list.add(bean)
        }
//        如果有，那么修改它的数量，如果数量为0，那么在添加的时候还要进行处理
        list.forEach {
            if (it.bizGoodsId == bean.bizGoodsId) {
                it.number = bean.number
            }
        }
        // Example: the list holds id A with number 2 and the bean is A with number 0; A becomes 0
        // and an empty list is returned, yet the input still contains A.
        return list.filter { it.number > 0 }
    }

    fun controlGoodsAddOrMinusFilterCount(list: MutableList<CardPickGoodsListDetailBean>, bean: CardPickGoodsListDetailBean): List<CardPickGoodsListDetailBean> {
        val goodsIds = list.map {
            it.bizGoodsId
        }
//        判断是不是之前有该商品，如果没有则添加到列表里面
        if (!goodsIds.contains(bean.bizGoodsId)) {
            list.add(bean)
        }
//        如果有，那么修改它的数量，如果数量为0，那么在添加的时候还要进行处理
        list.forEach {
            if (it.bizGoodsId == bean.bizGoodsId) {
                it.number = bean.number
            }
        }
        // Entries survive only when both number and count are positive.
        return list.filter { it.number > 0 && it.count > 0 }
    }

    fun controlGoodsAddOrMinusWithoutFilter(list: MutableList<CardPickGoodsListDetailBean>, bean: CardPickGoodsListDetailBean): List<CardPickGoodsListDetailBean> {
        val goodsIds = list.map {
            it.bizGoodsId
        }
//        判断是不是之前有该商品，如果没有则添加到列表里面
        if (!goodsIds.contains(bean.bizGoodsId)) {
            list.add(bean)
        }
//        如果有，那么修改它的数量，如果数量为0，那么在添加的时候还要进行处理
        list.forEach {
            if (it.bizGoodsId == bean.bizGoodsId) {
                // Unlike the other two, count is copied too and nothing is dropped, so the same
                // mutated list comes back.
                it.count = bean.count
                it.number = bean.number
            }
        }
        return list
    }

    fun saveUserCard(context: Context, userCard: String) {
        val contextWeak = WeakReference(context)
        SPUtil(contextWeak.get(), "CardPickGoodsUtil").putString("CARD_PICK_USER_CARD", userCard)
        contextWeak.clear()

    }

    fun getUserCard(context: Context): String {
        val contextWeak = WeakReference(context)
        // Reads the same store name and key that saveUserCard writes, so both must change
        // together.
        val s = SPUtil(contextWeak.get(), "CardPickGoodsUtil").getString("CARD_PICK_USER_CARD", "")
        contextWeak.clear()
        return s
    }
}
