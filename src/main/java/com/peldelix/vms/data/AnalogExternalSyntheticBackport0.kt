package com.peldelix.vms.data
