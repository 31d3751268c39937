/*
 * Allows only the permissions held in the current set and forbids every other one; a(Set) swaps
 * the whole set under the same lock the check reads it with.
 */
package io.appmetrica.analytics.remotepermissions.impl;

import io.appmetrica.analytics.coreapi.internal.permission.PermissionStrategy;

import java.util.Set;

import unnamed.SetUtils;

public final class e implements PermissionStrategy {
    public Set a = SetUtils.emptySet();

    public final synchronized void a(Set<String> set) {
        this.a = set;
    }

    @Override
    public final synchronized boolean forbidUsePermission(String str) {
        return !this.a.contains(str);
    }
}
