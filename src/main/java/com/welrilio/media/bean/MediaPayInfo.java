package com.welrilio.media.bean;

import com.galratro.core.common.bean.PayInfo;

/**
 * 媒体上报的支付信息：与 {@link PayInfo} 相同，total_charge 单位为分
 */
public class MediaPayInfo extends PayInfo {
}
