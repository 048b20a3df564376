/*
 * Base RecyclerView adapter that keeps a mutable item list and edits it in place, with a change
 * notification after each edit so the screen matches. The constructors differ in which of data,
 * layoutId, id and data1 they set. getItemCount and every edit method read data, so a constructor
 * or subclass must set it before the adapter is used. Paging screens append a placeholder item as
 * a loading footer and later remove the last item again.
 */
package com.brareto.cleanappprovider.Base

import android.content.Context
import android.util.Log

import androidx.recyclerview.widget.RecyclerView

import com.brareto.cleanappprovider.Listeners.OnItemClickListener
import com.brareto.cleanappprovider.Perefereces.LanguagePrefManager
import com.brareto.cleanappprovider.Perefereces.SharedPrefManager

abstract class ParentRecyclerAdapter<Item> : RecyclerView.Adapter<ParentRecyclerViewHolder> {
    internal lateinit var data: MutableList<Item>
    protected lateinit var mcontext: Context
    protected var layoutId: Int = 0
    protected lateinit var mSharedPrefManager: SharedPrefManager
    lateinit var mLanguagePrefManager: LanguagePrefManager
    internal lateinit var data1: MutableList<Item>
    protected lateinit var onItemClickListener: OnItemClickListener
    protected var retryPageLoad: Boolean = false
    /**
     * Set to true by addLoadingFooter and to false by removeLoadingFooter; removeFooterProgress
     * leaves it as it is.
     */
    protected var isLoadingAdded: Boolean = false

    protected var id: Int=0

    constructor(context: Context) {
        this.mcontext = context
        this.mSharedPrefManager= SharedPrefManager(mcontext)
        this.mLanguagePrefManager= LanguagePrefManager(mcontext)

    }

    constructor(context: Context, data: MutableList<Item>) {
        this.mcontext = context
        this.data = data
        this.mSharedPrefManager= SharedPrefManager(mcontext)
        this.mLanguagePrefManager= LanguagePrefManager(mcontext)

    }


    constructor(context: Context, data: MutableList<Item>, layoutId: Int) {
        this.mcontext = context
        this.data = data
        this.layoutId = layoutId
        this.mSharedPrefManager= SharedPrefManager(mcontext)
        this.mLanguagePrefManager= LanguagePrefManager(mcontext)
    }
    constructor(context: Context, data: MutableList<Item>, layoutId: Int,id: Int) {
        this.mcontext = context
        this.data = data
        this.layoutId = layoutId
        this.id=id
        this.mSharedPrefManager= SharedPrefManager(mcontext)
        this.mLanguagePrefManager= LanguagePrefManager(mcontext)
    }
    constructor(context: Context, data: MutableList<Item>, data1: MutableList<Item>, layoutId: Int) {
        this.mcontext = context
        this.data = data
        this.data1 = data1
        this.layoutId = layoutId
        this.mSharedPrefManager= SharedPrefManager(mcontext)
        this.mLanguagePrefManager= LanguagePrefManager(mcontext)
    }

    // Leaves every lateinit property unset; subclasses assign what they need
    constructor()


    override fun getItemCount(): Int {
        return data.size
    }

    fun InsertAll(items: List<Item>) {
        data.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * i may be any value from 0 to data.size inclusive; a larger index throws
     * IndexOutOfBoundsException.
     */
    fun Insert(i: Int, insertedData: Item) {
        data.add(i, insertedData)

        Log.e("Test_Test", i.toString() + "")

        notifyDataSetChanged()

    }

    fun Delete(i: Int) {
        data.removeAt(i)
        notifyDataSetChanged()

    }

    /**
     * Swaps one item by removing it and re-adding at the same index; for example, [a,b,c] with
     * update(1,x) becomes [a,x,c]. i must be an existing index.
     */
    fun update(i: Int, insertedData: Item) {
        data.removeAt(i)
        data.add(i, insertedData)
        notifyDataSetChanged()

    }

    fun updateAll(items: List<Item>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list, so edits made through it get no change notification.
     */
    fun getData(): MutableList<Item> {
        return data
    }

    /**
     * onItemClickListener stays uninitialized until this is called, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.onItemClickListener = itemClickListener
    }

    /**
     * Drops the last item. After the removal, data.size equals that item's old index; for example,
     * 5 items become 4 and position 4 is notified. Throws on an empty list.
     */
    fun removeFooterProgress() {
        data.removeAt(data.size-1)
        this.notifyItemRemoved(data.size)
        Log.e("footer","gone")
}
    /**
     * The footer is an ordinary item of type Item placed at the end, so getItemCount includes it.
     */
    fun addLoadingFooter(item: Item) {
        isLoadingAdded = true
        data.add(item)
        notifyItemInserted(data.size - 1)
    }

    /**
     * Removes the last item like removeFooterProgress does, and also clears isLoadingAdded.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = data.size - 1

        data.removeAt(position)
        notifyItemRemoved(position)
    }
}
