package com.zenvino.model;

/** The name LoginCinemaCard gives a cinema card; one class with CinemaCard. */
public class Card extends CinemaCard
{
}
