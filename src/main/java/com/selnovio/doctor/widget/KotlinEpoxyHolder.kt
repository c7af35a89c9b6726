/*
 * Base holder for Epoxy models in Kotlin. Epoxy hands the item view to bindView, and each property
 * declared with bind finds its view by id on first read and reuses it after that. Reading one
 * before bindView throws, because view is not yet set.
 */
package com.selnovio.doctor.widget

import android.view.View
import com.airbnb.epoxy.EpoxyHolder
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Epoxy 的 Kotlin holder 基类：子类用 `val x by bind<T>(R.id.x)` 声明视图，
 * 第一次读取时才在 itemView 中查找，之后缓存。
 */
abstract class KotlinEpoxyHolder : EpoxyHolder() {
    private lateinit var view: View

    override fun bindView(itemView: View) {
        view = itemView
    }

    protected fun <V : View> bind(id: Int): ReadOnlyProperty<KotlinEpoxyHolder, V> =
        Lazy { holder: KotlinEpoxyHolder, prop ->
            @Suppress("UNCHECKED_CAST")
            holder.view.findViewById<View>(id) as V?
                ?: throw IllegalStateException("View ID $id for '${prop.name}' not found.")
        }

    /**
     * 只查找一次视图的委托
     */
    private class Lazy<V>(
        private val initializer: (KotlinEpoxyHolder, KProperty<*>) -> V
    ) : ReadOnlyProperty<KotlinEpoxyHolder, V> {
        /**
         * A private marker, not null, means "not looked up yet", so each delegate runs its lookup
         * once.
         */
        private object EMPTY

        private var value: Any? = EMPTY

        override fun getValue(thisRef: KotlinEpoxyHolder, property: KProperty<*>): V {
            if (value == EMPTY) {
                value = initializer(thisRef, property)
            }
            @Suppress("UNCHECKED_CAST")
            return value as V
        }
    }
}
