/*
 * Callbacks an adapter raises for one item: comment, delete or click.
 */
package com.ellato.campuspass.adapter;

public interface JBaseAdapterCallbackListener<T> {
    public void addComment(T t);
    public void delete(T t);
    public void onHandelClick(T t);
}
