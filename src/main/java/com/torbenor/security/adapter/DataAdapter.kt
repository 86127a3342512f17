/*
 * Binds a list of items of one type into RecyclerView rows inflated from a single layout, with
 * binding and click handling supplied as lambdas. Adapters come only from Builder, whose setters
 * fill the private fields of one instance. setLayoutId and setData must be called before the list
 * is shown, because onCreateViewHolder and onBindViewHolder unwrap those fields with !!.
 * refreshData replaces the whole list and redraws every row.
 */
package com.torbenor.security.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

// DSL: 数据适配器
class DataAdapter<T: Any> private constructor() : RecyclerView.Adapter<DataAdapter<T>.MyViewHolder>() {

    // Data
    private var mLayoutId: Int? = null
    private var mDataList: ArrayList<T>? = null
    private var addBindView: ((v: View, r: T) -> Unit)? = null
    private var itemClickListener: OnRecyclerViewItemClickListener? = null

    // interface
    interface OnRecyclerViewItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun setOnItemClickListener(onRecyclerViewItemClickListener: OnRecyclerViewItemClickListener) {
        itemClickListener = onRecyclerViewItemClickListener
    }

    inner class MyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun getItemViewType(position: Int): Int {
        /**
         * Every row has the same view type, so one layout serves all positions.
         */
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataAdapter<T>.MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(mLayoutId!!, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        addBindView?.invoke(holder.itemView, mDataList?.get(position)!!)
        holder.itemView.setOnClickListener {
            // The click reports the position captured when the row was bound.
            itemClickListener?.onItemClick(it, position)
        }
    }

    override fun getItemCount(): Int {
        return mDataList?.size ?: -1
    }

    class Builder<B: Any> {
        /**
         * Each Builder holds one adapter, and create returns that same instance, so setters called
         * after create still change it.
         */
        private var adapter = DataAdapter<B>()

        fun setData(list: ArrayList<B>): Builder<B> {
            adapter.mDataList = list
            return this
        }

        fun setLayoutId(layoutId: Int): Builder<B> {
            adapter.mLayoutId = layoutId
            return this
        }

        fun addBindView(itemBind: (v: View, r: B) -> Unit): Builder<B>{
            adapter.addBindView = itemBind
            return this
        }

        fun create(): DataAdapter<B> {
            return adapter
        }
    }

    // 刷新
    fun refreshData(newValues: ArrayList<T>) {
        mDataList = newValues
        notifyDataSetChanged()
    }
}
