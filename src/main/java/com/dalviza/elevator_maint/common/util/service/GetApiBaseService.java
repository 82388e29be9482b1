package com.dalviza.elevator_maint.common.util.service;

public class GetApiBaseService{
}
