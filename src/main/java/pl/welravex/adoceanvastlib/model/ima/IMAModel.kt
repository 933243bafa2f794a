/*
 * Holds an Ad together with a mutable integer count of remaining time, which starts at zero.
 */
package pl.welravex.adoceanvastlib.model.ima

import pl.welravex.adoceanvastlib.model.Ad

class IMAModel {
    var mAd: Ad? = null
    var mTimeLeft: Int = 0
}
