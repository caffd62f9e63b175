/*
 * Looks at each field declared directly on the target's class, skipping inherited ones, and stores
 * in every InjectView-annotated field the view found under root by its id. When the view exists
 * and onClick names a public one-argument View method, it sets a click listener that calls that
 * method on the target with the clicked view. getMethod also finds inherited public methods, so a
 * handler may come from a superclass.
 */
package com.prilavan.k12_p.component.functionboard;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

// Fills the @InjectView fields of target from root and wires their onClick methods (a missing method is skipped).
public class InjectHelper {

    public static void inject(final Object target, View root) {
        for (Field field : target.getClass().getDeclaredFields()) {
            InjectView inject = field.getAnnotation(InjectView.class);
            if (inject == null) {
                continue;
            }
            View view = root.findViewById(inject.id());
            try {
                field.setAccessible(true);
                // The field is written even when no view has this id, so it ends up null in that
                // case.
                field.set(target, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (view == null || inject.onClick().isEmpty()) {
                continue;
            }
            final Method method;
            try {
                method = target.getClass().getMethod(inject.onClick(), View.class);
            } catch (NoSuchMethodException e) {
                // If no matching public method exists, no listener is set and no error is raised.
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        method.invoke(target, v);
                    } catch (Exception e) {
                        // Exceptions thrown by the handler are wrapped as unchecked, so they
                        // surface on the click instead of being lost.
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    }
}
