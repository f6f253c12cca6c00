/*
 * Checks how BaseBeanCallBack sorts raw answers: six answers go through onResponse, and the test,
 * registered on the default EventBus, collects both the EventLoginOutTime events it receives and
 * the beans passed to onBeanResponse. It expects statuses 101 and 102 to become events, 404 and
 * unparsable text to reach neither, and statuses 0 and 1 to reach the bean.
 */
package com.pd.petdiary.net;

import static org.junit.Assert.assertEquals;

import com.pd.petdiary.AppTest;
import com.pd.petdiary.model.bean.EmptyBean;
import com.pd.petdiary.model.event.EventLoginOutTime;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The status rules every request of the app rests on. */
public class BaseBeanCallBackTest extends AppTest {
    /**
     * Shared by the subscriber and the callback, so its order is the order of delivery.
     */
    private final List<String> seen = new ArrayList<>();

    @Subscribe
    public void onEvent(EventLoginOutTime event) {
        seen.add(event.getNoticeMsg() + ":" + event.getBtnMsg());
    }

    @Test
    public void loginErrorsBecomeEventsAndOnlyOtherAnswersReachTheBean() {
        BaseBeanCallBack<EmptyBean> callBack = new BaseBeanCallBack<EmptyBean>(EmptyBean.class) {
            @Override
            public void onBeanResponse(EmptyBean result, int id) {
                seen.add(result.getStatus() + ":" + result.getMsg());
            }
        };
        EventBus.getDefault().register(this);
        try {
            for (String answer : new String[]{"{\"status\":101,\"msg\":\"a\"}", "{\"status\":102,\"msg\":\"b\"}",
                    "{\"status\":404,\"msg\":\"c\"}", "not json", "{\"status\":0,\"msg\":\"d\"}", "{\"status\":1,\"msg\":\"e\"}"}) {
                callBack.onResponse(answer, 0);
            }
        } finally {
            // Unregistering in finally means a failure leaves nothing subscribed on the shared
            // bus.
            EventBus.getDefault().unregister(this);
        }
        assertEquals(Arrays.asList("a:重新登录", "b:退出登录", "0:d", "1:e"), seen);
    }
}
