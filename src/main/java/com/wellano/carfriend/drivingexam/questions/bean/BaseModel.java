package com.wellano.carfriend.drivingexam.questions.bean;

import java.io.Serializable;

/**
 * Base of the question beans. Serializable, so a list of Questions can travel in an Intent.
 */
public class BaseModel implements Serializable {
}
