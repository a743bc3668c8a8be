package com.cynovio.android.push.concurrent;

import java.util.concurrent.ExecutorService;

/**
 * push의 기본 executor.
 * <p>
 * pushType에 상관없는 shared task queue를 동작시킨다.
 */
public class PushExecutors {

    /**
     * One executor shared by the whole process, created on class load. Its threads are named
     * push-default-0, push-default-1 and so on.
     */
    private static final ExecutorService DEFAULT_EXECUTOR = new NamedExecutorFactory("push-default").getExecutor();

    private PushExecutors() {
        //Hide constructor
    }

    /**
     * Push task를 처리할 executor를 반환한다.
     *
     * @return push task를 처리할 executor
     */
    public static ExecutorService getExecutor() {
        return DEFAULT_EXECUTOR;
    }
}
