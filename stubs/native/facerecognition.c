/* Stand-in for libfacerecognition.so (placeholder until written). */
