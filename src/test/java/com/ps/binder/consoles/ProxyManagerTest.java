package com.ps.binder.consoles;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import proxyhandler.ProxyHandler;

/**
 * The divider bridge loads its native library and hands the divider's callbacks to the handler.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyManagerTest {

    @Test
    public void dividerEndReachesTheHandler() {
        List<String> calls = new ArrayList<>();
        ProxyHandler handler = (ProxyHandler) java.lang.reflect.Proxy.newProxyInstance(ProxyHandler.class.getClassLoader(),
                new Class<?>[]{ProxyHandler.class}, (p, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        ProxyManager.setProxyHandler(handler);
        ProxyManager.startVPN(new String[]{"127.0.0.1"}, new int[]{1}, new String[0], new int[0], new int[0], new String[0]);
        assertEquals("[terminate]", calls.toString());
    }
}
