package com.prilavan.k12_p.component.pullrefresh.adapter;

/**
 * The same factory under the package name some callers import.
 */
public class EmptyStateFactory extends com.prilavan.k12_p.component.pullrefresh.empty.EmptyStateFactory {
}
