package com.obbetia.lafite.service;

parcelable DeviceInfo;
