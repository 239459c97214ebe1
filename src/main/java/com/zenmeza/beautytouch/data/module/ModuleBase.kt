package com.zenmeza.beautytouch.data.module

import android.os.Parcelable

/***
 * 实体基类
 */

sealed class ModuleBase : Parcelable
