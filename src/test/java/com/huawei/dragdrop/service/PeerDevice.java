package com.huawei.dragdrop.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * The other device of a transfer, in this process: a second copy of the app's own classes, so it
 * has its own singletons (DragDropManager, MessageManager, SessionManager), its own running
 * DragDropService and the DragDropRemoteService a sender connects to. It shares with this copy
 * only what two devices share: the OS stand-ins in stubs/ (session service, device list, ability
 * service) and the Android host.
 */
final class PeerDevice extends ClassLoader {
    private static final String[] OWN_PACKAGES = {"app.", "cleanup.", "com.huawei.common.data.",
        "com.huawei.distributedpasteboard.", "com.huawei.dragdrop.", "com.pasteboard.", "device.", "drag.",
        "dragdrop.", "drawable.", "transfer.", "ui."};

    /**
     * Starts the peer's transfer station and makes its services the ones bound by name.
     *
     * @param app the host application
     * @throws ReflectiveOperationException when the peer's classes do not load
     */
    PeerDevice(Application app) throws ReflectiveOperationException {
        super(PeerDevice.class.getClassLoader());
        loadClass("app.tips.util.TipsUtils").getField("appContext").set(null, new PeerContext(app));
        bindByName(app, "com.huawei.dragdrop.service.DragDropService");
        bindByName(app, "com.huawei.dragdrop.service.DragDropRemoteService");
    }

    /**
     * Reads a field of the peer's DragDropManager or MessageManager, e.g.
     * {@code field(manager(), "dataManager")}.
     */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getField(name);
        return field.get(owner);
    }

    /**
     * Sets a field of a peer object.
     */
    static void setField(Object owner, String name, Object value) throws ReflectiveOperationException {
        owner.getClass().getField(name).set(owner, value);
    }

    /**
     * Returns the peer's DragDropManager.
     */
    Object dragDropManager() throws ReflectiveOperationException {
        return loadClass("app.dragdrop.manager.DragDropManager$InstanceHolder").getField("instance").get(null);
    }

    /**
     * Returns the peer's MessageManager.
     */
    Object messageManager() throws ReflectiveOperationException {
        return loadClass("app.message2.MessageManager$MessageManagerHolder").getField("INSTANCE").get(null);
    }

    @SuppressWarnings("unchecked")
    private void bindByName(Application app, String name) throws ClassNotFoundException {
        Service service = Robolectric.buildService((Class<? extends Service>) loadClass(name)).create().get();
        ComponentName component = new ComponentName(app, name);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component),
            component, service.onBind(new Intent()));
    }

    /**
     * The application context as the peer's classes see it: views in its layouts are the peer's.
     */
    private final class PeerContext extends ContextWrapper {
        private LayoutInflater inflater;

        PeerContext(Context base) {
            super(base);
        }

        @Override
        public ClassLoader getClassLoader() {
            return PeerDevice.this;
        }

        @Override
        public Context getApplicationContext() {
            return this;
        }

        @Override
        public synchronized Object getSystemService(String name) {
            if (!LAYOUT_INFLATER_SERVICE.equals(name)) {
                return super.getSystemService(name);
            }
            if (inflater == null) {
                inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
                inflater.setFactory2(new ViewFactory());
            }
            return inflater;
        }
    }

    /**
     * Builds the views a layout names by class from the peer's classes (the inflater's own
     * constructor cache holds this copy's).
     */
    private final class ViewFactory implements LayoutInflater.Factory2 {
        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return onCreateView(name, context, attrs);
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            if (name.indexOf('.') < 0) {
                return null;
            }
            try {
                return (View) loadClass(name).getConstructor(Context.class, AttributeSet.class)
                    .newInstance(context, attrs);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null && isOwn(name)) {
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in != null) {
                        byte[] bytes = in.readAllBytes();
                        loaded = defineClass(name, bytes, 0, bytes.length);
                    }
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
            return loaded != null ? loaded : super.loadClass(name, resolve);
        }
    }

    private static boolean isOwn(String name) {
        if (name.startsWith("app.vendor.") || name.equals("com.huawei.distributedpasteboard.R")
                || name.startsWith("com.huawei.distributedpasteboard.R$") || name.endsWith("Test")) {
            return false;
        }
        for (String prefix : OWN_PACKAGES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
