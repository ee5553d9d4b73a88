/*
 * Adapts DiffUtil's position-based callback to item-based comparison. DiffUtil asks for both
 * sizes, then calls the position overloads, which look up the two beans and pass them to the
 * subclass's item overloads. Both lists are held as given, not copied, so they must not change
 * while a diff runs.
 */
package com.torrono.mobile.zjt.base;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * DiffUtil callback over two lists of beans: subclasses compare two items, this class maps
 * positions to them.
 */
public abstract class BaseDiffCallback<T> extends DiffUtil.Callback {
    protected final List<T> mOldList;
    protected final List<T> mNewList;

    public BaseDiffCallback(List<T> oldList, List<T> newList) {
        mOldList = oldList;
        mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil treats every new row as inserted or every old
        // row as removed, and never asks for a position in the null list.
        return mOldList == null ? 0 : mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList == null ? 0 : mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return areItemsTheSame(mOldList.get(oldItemPosition), mNewList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areContentsTheSame(mOldList.get(oldItemPosition), mNewList.get(newItemPosition));
    }

    public abstract boolean areItemsTheSame(T oldItem, T newItem);

    public abstract boolean areContentsTheSame(T oldItem, T newItem);
}
